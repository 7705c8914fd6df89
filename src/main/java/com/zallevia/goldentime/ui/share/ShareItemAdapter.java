/*
 * Lists share platforms in a RecyclerView, one row per platform, and reports a tap on a row's
 * image along with that platform's entry. The list comes either from the caller or from the app
 * config, and updateData can swap it. getItemCount reads the current list's size. Each bound row
 * maps its platform id to an icon and a label. It also gets a click listener that forwards to the
 * single OnShareClickListener set through setOnShareClickListener.
 */
package com.zallevia.goldentime.ui.share;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevia.goldentime.ConfigManager;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.common.bean.ConfigBean;

import java.util.List;

public class ShareItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows and to read the label strings.
     */
    private Activity context;
    /**
     * May be null when passed to the first constructor; getItemCount then reports zero, so no row
     * is bound.
     */
    private List<ConfigBean.AppConfig.SharePlatform> shareConfigBeans;
    private ShareItemAdapter.OnShareClickListener onShareClick;

    public ShareItemAdapter(Activity context, List<ConfigBean.AppConfig.SharePlatform> shareConfigBeans) {
        this.shareConfigBeans=shareConfigBeans;
        this.context = context;
    }
    public ShareItemAdapter(Activity context) {
        this.context = context;
        // Takes the platform list from the app config at construction time. Later config changes
        // only appear through updateData.
        this.shareConfigBeans=ConfigManager.getInstance().getAppConfig().getShare_platform_list();
    }

    public void updateData(List<ConfigBean.AppConfig.SharePlatform> shareConfigBeans){
        // A null list is ignored, which keeps the current data and skips the refresh; a non-null
        // list is stored by reference, not copied.
        if(shareConfigBeans!=null){
            this.shareConfigBeans=shareConfigBeans;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the one ShareHolder layout and the cast in
        // onBindViewHolder holds.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView attaches the row itself, while parent still
        // supplies the layout parameters.
        return new ShareItemAdapter.ShareHolder(LayoutInflater.from(context).inflate(R.layout.adapter_invite_friends_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ShareItemAdapter.ShareHolder shareHolder = (ShareItemAdapter.ShareHolder) holder;
        // Skips binding when position is past the list's end, for example position 5 in a list of
        // 5.
        if(position < shareConfigBeans.size()){
            ConfigBean.AppConfig.SharePlatform sharePlatform = shareConfigBeans.get(position);
            switch (sharePlatform.getPlatform_id()){//平台id：1,Facebook,2,twitter,3,Whatsapp,4,Messenger,5,其他
                case 1:
                    shareHolder.image.setImageResource(R.mipmap.fb_icon);
                    shareHolder.text.setText(context.getResources().getText(R.string.Facebook));
                    break;
                case 2:
                    shareHolder.image.setImageResource(R.mipmap.twiter_icon);
                    shareHolder.text.setText(context.getResources().getText(R.string.Twiter));
                    break;
                case 3:
                    shareHolder.image.setImageResource(R.mipmap.whatsapp_icon);
                    shareHolder.text.setText(context.getResources().getText(R.string.WhatsApp));
                    break;
                case 4:
                    shareHolder.image.setImageResource(R.mipmap.messenger_icon);
                    shareHolder.text.setText(context.getResources().getText(R.string.Messenger));
                    break;
                case 5:
                    shareHolder.image.setImageResource(R.mipmap.systrm_icon);
                    shareHolder.text.setText(context.getResources().getText(R.string.More));
                    break;
            }
            // Each bind sets a new listener that replaces the one from the row's previous
            // platform, so a tap on a recycled row reports the entry bound to it now.
            shareHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads onShareClick at click time, so a listener set after binding still
                    // receives taps.
                    onShareClick.onShareClick(sharePlatform);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return shareConfigBeans == null?0:shareConfigBeans.size();
    }


    public void setOnShareClickListener(ShareItemAdapter.OnShareClickListener onShareClick) {
        this.onShareClick = onShareClick;
    }

    public interface OnShareClickListener {
        void  onShareClick(ConfigBean.AppConfig.SharePlatform sharePlatform);
    }

    /**
     * Not a static class, so each holder keeps a reference to its adapter.
     */
    public class ShareHolder  extends RecyclerView.ViewHolder {
        @BindView(R.id.share_item_image)
        AppCompatImageView image;
        @BindView(R.id.share_item_text)
        AppCompatTextView text;
        @BindView(R.id.share_linearlayout)
        LinearLayout share_linearlayout;

        public ShareHolder(View itemView) {
            super(itemView);
            // Fills the three fields through ShareItemAdapter$ShareHolder_ViewBinding, which
            // throws if the row layout lacks any of the ids.
            ButterKnife.bind(this, itemView);
        }
    }

}
