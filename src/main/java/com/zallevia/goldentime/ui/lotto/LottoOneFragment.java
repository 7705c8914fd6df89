/*
 * Runs the step where the user chooses one more number on a ten-column grid, by tapping or by a
 * random quick pick, and submits it with five numbers passed in through the fragment arguments.
 * The chosen number lives in pickNumberBean and is mirrored in tvNum3. buttonContinue switches the
 * main button between quick pick and submit and tells the adapter whether its limit is reached. On
 * submit the six numbers go to the API, are saved in PreferenceStore on success, and the listener
 * is told to move on; a rewarded ad offers a re-pick.
 */
package com.zallevia.goldentime.ui.lotto;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zallevia.goldentime.ApiManager;
import com.zallevia.goldentime.AnalyticsReporter;
import com.zallevia.goldentime.LottoNavigator;
import com.zallevia.goldentime.LottoRuleDialog;
import com.zallevia.goldentime.OnItemClickListener;
import com.zallevia.goldentime.PreferenceStore;
import com.zallevia.goldentime.PressEffect;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.RewardAdLoader;
import com.zallevia.goldentime.common.bean.LottoRuleBean;
import com.zallevia.goldentime.common.bean.NumberBean;
import com.zallevia.goldentime.common.bean.PickNumberBean;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public class LottoOneFragment extends BaseFragment implements OnItemClickListener {

    public final static String CARD_ID = "card_id";
    /**
     * Argument key for a Map<Integer, NumberBean> of the earlier picks, which the submit code
     * reads under keys 1 to 5.
     */
    public final static String PICKNUMBERS = "pick_numbers";
    @BindView(R.id.rv_lotto)
    RecyclerView rvLotto;
    @BindView(R.id.tv_num3)
    TextView tvNum3;
    @BindView(R.id.play_rule_button)
    View ruleButton;
    @BindView(R.id.lotto_five_ball)
    LottoBallView mFiveBallView;
    @BindView(R.id.buttonTextView)
    TextView buttonTextView;
    @BindView(R.id.rePickButton)
    View rePickButton;

    /**
     * Keys 1 to 5 come from the arguments; submit adds this fragment's pick under key 6 before
     * building the request.
     */
    private Map<Integer, NumberBean> pickHashMap = new HashMap<>();
    private NumberAdapter numberAdapter;
    private ArrayList<NumberBean> numberBeanArrayList;
    /**
     * Currently chosen grid number, or null when none; it is the list entry itself, so setChoose
     * on it changes that grid item.
     */
    private NumberBean pickNumberBean = null;
    /**
     * True once a number is chosen: the main button then submits instead of quick picking, and the
     * adapter is told its limit is reached.
     */
    private boolean buttonContinue = false;
    private LottoChooseActivity.OnStateChangeListener mListener;
    private RewardAdLoader rePickAdLoader;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lotto_one;
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        initClick();
        GridLayoutManager manager = new GridLayoutManager(getContext(), 10) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvLotto.setLayoutManager(manager);

        // A fresh list and adapter are built each time the fragment becomes visible, so any
        // earlier grid selection is dropped, and buttonContinue and the label are reset to match.
        numberBeanArrayList = LottoNavigator.createLottoNumbers();

        numberAdapter = new NumberAdapter(getContext(), numberBeanArrayList, NumberAdapter.SINGLE);
        numberAdapter.setItemClickListener(this);
        numberAdapter.setOnClickStateListener(new NumberAdapter.ClickStateListener() {
            @Override
            public boolean isLimitReached() {
                return buttonContinue;
            }
        });
        rvLotto.setAdapter(numberAdapter);

        buttonContinue = false;
        buttonTextView.setText(R.string.quick_pick);

        PressEffect.bindPressEffect(rePickButton);
        refreshArguments();
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // Created once, on first visibility, and loaded up front so isAdReady can decide whether
        // the re-pick button is shown.
        rePickAdLoader = new RewardAdLoader((BaseActivity) getActivity(), "game_reward", "LettoSelect_Replick");
        rePickAdLoader.loadAd();
    }

    public void refreshArguments() {
        // Unchecked cast of the serialized argument; the ball row is drawn from it, then the pick
        // state is reset.
        pickHashMap = (Map<Integer, NumberBean>) getArguments().getSerializable(PICKNUMBERS);
        createFiveBallView();
        pickNumberBean = null;
        tvNum3.setSelected(false);
        tvNum3.setText(R.string.unknown);
        rePickButton.setVisibility(View.GONE);
    }

    private void initClick() {
        setClick(ruleButton, () -> {
            LottoRuleBean lottoRuleBean = PreferenceStore.getInstance().getLottoRuleBean();
            if (lottoRuleBean != null) {
                LottoRuleDialog.showRules(getContext(), lottoRuleBean, false);
            }
        });

        rePickButton.setOnClickListener(
            (view) -> {
                AnalyticsReporter.trackPlainEvent("LettoSelect", "ga_game_play_replick");
                rePickAdLoader.show(rePickAdCallBack);
            }
        );

        setClick(buttonTextView, () -> {
            if (buttonContinue) {
                AnalyticsReporter.trackPlainEvent("LettoSelect", "ga_game_play");
                // The request below reads keys 1 to 6 with getNumber, so every key must be present
                // in the map.
                pickHashMap.put(6, pickNumberBean);
                Map<String, Object> map = new WeakHashMap<>();
                map.put("num_1", pickHashMap.get(1).getNumber());
                map.put("num_2", pickHashMap.get(2).getNumber());
                map.put("num_3", pickHashMap.get(3).getNumber());
                map.put("num_4", pickHashMap.get(4).getNumber());
                map.put("num_5", pickHashMap.get(5).getNumber());
                map.put("num_6", pickHashMap.get(6).getNumber());

                // Disabled while the request runs so a second tap cannot send it again; only the
                // error handler turns it back on.
                buttonTextView.setEnabled(false);

                ApiManager.getApiService().setLottoChoose(map).setContext(getContext())
                    .setOnSuccess(bean -> {
                        PickNumberBean pickNumberBean = new PickNumberBean();
                        pickNumberBean.setHashMap(pickHashMap);
                        // Saves the six-number map and the draw end time from the response, and
                        // clears the start flag before the listener is sent the next state.
                        PreferenceStore.getInstance().setLottoNumbers(pickNumberBean);
                        PreferenceStore.getInstance().setLottoEndTime(bean.getOpen_time());

                        PreferenceStore.getInstance().setStartLotto(false);

                        if (mListener != null) mListener.onStateChanged("next", null);
                    })
                    .setOnError(e -> buttonTextView.setEnabled(true))
                    .execute();
            } else {
                // Quick pick first unchecks the previous choice; adapter positions are number
                // minus one, so number 7 is at position 6.
                if (pickNumberBean != null) {
                    pickNumberBean.setChoose(false);
                    numberAdapter.notifyItemChanged(pickNumberBean.getNumber() - 1);
                }
                createRandomOneNumber();
            }
        }, 0);
    }

    private void createRandomOneNumber() {
        // nextInt(60) gives 0 to 59, so the modulo changes nothing and the result is 1 to 60; a
        // draw of 41 gives number 42 at list index 41. The list must hold at least 60 entries in
        // number order.
        int lottoNumber = new Random().nextInt(60) % 60 + 1;
        NumberBean number = numberBeanArrayList.get(lottoNumber - 1);
        number.setChoose(true);
        numberAdapter.notifyItemChanged(lottoNumber - 1);

        pickNumberBean = number;

        tvNum3.setText(String.valueOf(lottoNumber));
        tvNum3.setSelected(true);
        buttonContinue = true;
        buttonTextView.setText(R.string.submit);

        // Re-pick is offered only when the rewarded ad has loaded.
        rePickButton.setVisibility(rePickAdLoader.isAdReady() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, int position, Object t) {
        // The adapter has already set the bean's choose state, so a chosen bean becomes the pick
        // and an unchosen one clears it.
        if (t instanceof NumberBean) {
            NumberBean bean = (NumberBean) t;
            if (bean.getChoose()) {
                pickNumberBean = bean;
                tvNum3.setText(String.valueOf(bean.getNumber()));
                tvNum3.setSelected(true);
                buttonContinue = true;
                buttonTextView.setText(R.string.submit);

                rePickButton.setVisibility(rePickAdLoader.isAdReady() ? View.VISIBLE : View.GONE);
            } else {
                pickNumberBean = null;
                tvNum3.setText(getContext().getResources().getString(R.string.unknown));
                tvNum3.setSelected(false);
                buttonContinue = false;
                buttonTextView.setText(R.string.quick_pick);
                rePickButton.setVisibility(View.GONE);
            }
        }
    }

    private void createFiveBallView() {
        // The array length is the map size and entries are read by keys 1 upward; with keys 1 to 5
        // this gives five strings, and a missing key leaves a null slot.
        String[] balls = new String[pickHashMap.size()];
        for (int i = 1; i <= pickHashMap.size(); i++) {
            NumberBean bean = pickHashMap.get(i);
            if (bean != null) balls[i - 1] = String.valueOf(bean.getNumber());
        }
        mFiveBallView.showBallTexts(getContext(), balls, R.drawable.mega_ball_normal);
    }

    private RewardAdLoader.RewardAdCallback rePickAdCallBack = new RewardAdLoader.RewardAdCallback() {
        @Override
        public void onReady() {
            // A ready ad sends the back state to the listener; a failed ad leaves the screen
            // unchanged.
            if (mListener != null) mListener.onStateChanged("back", null);
        }

        @Override
        public void onFailed() {

        }
    };

    public void setOnStateChangeListener(LottoChooseActivity.OnStateChangeListener listener) {
        mListener = listener;
    }
}
