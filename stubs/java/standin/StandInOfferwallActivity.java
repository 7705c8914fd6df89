// Shared offerwall screen for the offerwall SDK stand-ins (IronSource offerwall, Tapjoy content, Fyber offer wall); declare it in the manifest.
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StandInOfferwallActivity extends Activity {
    public static final String EXTRA_NETWORK = "standin.offerwall.network";
    public static final String EXTRA_SESSION = "standin.offerwall.session";

    private static final Map<String, Runnable> ON_CLOSE = new HashMap<>();

    /** Intent that opens the offerwall for network; onClosed (may be null) runs on the main thread when it closes. */
    public static Intent intent(Context context, String network, Runnable onClosed) {
        Intent intent = new Intent(context, StandInOfferwallActivity.class);
        intent.putExtra(EXTRA_NETWORK, network);
        if (onClosed != null) {
            String session = UUID.randomUUID().toString();
            synchronized (ON_CLOSE) {
                ON_CLOSE.put(session, onClosed);
            }
            intent.putExtra(EXTRA_SESSION, session);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Starts the offerwall; returns false if it could not be started. */
    public static boolean open(Context context, String network, Runnable onClosed) {
        if (context == null) {
            return false;
        }
        Intent intent = intent(context, network, onClosed);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            String session = intent.getStringExtra(EXTRA_SESSION);
            if (session != null) {
                synchronized (ON_CLOSE) {
                    ON_CLOSE.remove(session);
                }
            }
            StandIn.log(network, "offerwall could not be opened: " + e);
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String network = getIntent().getStringExtra(EXTRA_NETWORK);
        if (network == null) {
            network = "Offerwall";
        }
        // This screen lists no offers and grants no credit, unlike the networks' offerwalls that
        // it takes the place of, which load their offers from their own servers.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = StandIn.dp(this, 24);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText(network + " offerwall");
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView note = new TextView(this);
        note.setText("No offers are available in this build.");
        note.setGravity(Gravity.CENTER);
        root.addView(note);

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        root.addView(close);

        setContentView(root);
        StandIn.log(network, "offerwall opened");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            String session = getIntent().getStringExtra(EXTRA_SESSION);
            Runnable onClosed = null;
            if (session != null) {
                synchronized (ON_CLOSE) {
                    onClosed = ON_CLOSE.remove(session);
                }
            }
            if (onClosed != null) {
                StandIn.main().post(onClosed);
            }
        }
    }
}
