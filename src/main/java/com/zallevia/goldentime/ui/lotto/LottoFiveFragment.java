/*
 * Lets the user choose five distinct numbers from a grid, by tapping grid items or by quick pick,
 * then hands them on. pickHashMap maps slots 1 to 5 to the chosen NumberBean, or to null when
 * empty, and the five tv_num views mirror those slots. A grid tap fills the first empty slot or
 * clears the slot holding that number. A slot tap clears the slot and unmarks its grid item.
 * buttonContinue is true when every slot is full: while false the bottom button quick-picks, and
 * while true it sends the map to the listener as "next".
 */
package com.zallevia.goldentime.ui.lotto;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zallevia.goldentime.LottoNavigator;
import com.zallevia.goldentime.LottoRuleDialog;
import com.zallevia.goldentime.OnItemClickListener;
import com.zallevia.goldentime.PreferenceStore;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.common.bean.LottoRuleBean;
import com.zallevia.goldentime.common.bean.NumberBean;
import com.zallevia.goldentime.ui.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LottoFiveFragment extends BaseFragment implements OnItemClickListener {

    /**
     * Ordered so the bean for number n is at index n-1; the random pick and every
     * notifyItemChanged call rely on this.
     */
    private ArrayList<NumberBean> numberBeanArrayList;

    @BindView(R.id.play_rule_button)
    View ruleButton;

    @BindView(R.id.rv_lotto)
    RecyclerView rvLotto;

    private NumberAdapter numberAdapter;

    private LottoChooseActivity.OnStateChangeListener mListener;

    @BindView(R.id.tv_num1)
    TextView tvNum1;
    @BindView(R.id.tv_num2)
    TextView tvNum2;
    @BindView(R.id.tv_num3)
    TextView tvNum3;
    @BindView(R.id.tv_num4)
    TextView tvNum4;
    @BindView(R.id.tv_num5)
    TextView tvNum5;

    /**
     * Keys run from 1 to BALL_COUNT, and null marks an empty slot. The map itself goes into the
     * "next" bundle as a Serializable.
     */
    private Map<Integer, NumberBean> pickHashMap = new HashMap<>();
    private final static int BALL_COUNT = 5;

    private int cardPosition = -1;
    private TextView[] mFiveBallTextViews = new TextView[BALL_COUNT];

    private boolean buttonContinue = false;

    @BindView(R.id.buttonTextView)
    TextView buttonTextView;

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // Ten columns, with vertical scrolling switched off.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 10) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        rvLotto.setLayoutManager(layoutManager);
        numberBeanArrayList = LottoNavigator.createLottoNumbers();
        numberAdapter = new NumberAdapter(getContext(), numberBeanArrayList, NumberAdapter.NUMBERS);
        numberAdapter.setItemClickListener(this);
        // Lets the adapter read buttonContinue, which is true once all five slots are full.
        numberAdapter.setOnClickStateListener(() -> {
            return buttonContinue;
        });

        rvLotto.setAdapter(numberAdapter);
        buttonContinue = false;
        buttonTextView.setText(R.string.quick_pick);
        // Slots are seeded and the slot views collected before clicks are wired, because both
        // click paths index into pickHashMap and mFiveBallTextViews.
        initPickNumberBean();
        putBallTextViewInArray();
        initClick();
    }

    /**
     * Filling every slot with null makes nextEnable false and findPickPosition return 1.
     */
    private void initPickNumberBean() {
        for (int i = 1; i <= BALL_COUNT; i++) {
            pickHashMap.put(i, null);
        }
        buttonContinue = false;
        buttonTextView.setText(R.string.quick_pick);
    }

    /**
     * Fills slots 1 to 5 in order with distinct random numbers. A repeated draw decrements i, so
     * the same slot is tried again. It runs after clearData because it overwrites slots without
     * unmarking their old grid items.
     */
    private void createRandomNumber() {
        Random ran = new Random();
        for (int i = 1; i <= BALL_COUNT; i++) {
            // a number from 1 to 60
            int temp = ran.nextInt(60) % 60 + 1;
            if (isContain(temp)) {
                i--;
            } else {
                NumberBean bean = numberBeanArrayList.get(temp - 1);
                bean.setChoose(true);
                numberAdapter.notifyItemChanged(temp - 1);
                pickHashMap.put(i, bean);
                mFiveBallTextViews[i - 1].setText(String.valueOf(temp));
                mFiveBallTextViews[i - 1].setSelected(true);
            }
        }
    }

    /**
     * True if any filled slot already holds this number. Empty slots are skipped.
     */
    private Boolean isContain(int temp) {
        for (int i = 1; i <= BALL_COUNT; i++) {
            if (pickHashMap.get(i) != null && pickHashMap.get(i).getNumber() == temp) {
                return true;
            }
        }
        return false;
    }

    /**
     * Index k holds the view for slot k+1, so pickHashMap key i pairs with array index i-1.
     */
    private void putBallTextViewInArray() {
        if (mFiveBallTextViews == null) {
            mFiveBallTextViews = new TextView[BALL_COUNT];
        }
        mFiveBallTextViews[0] = tvNum1;
        mFiveBallTextViews[1] = tvNum2;
        mFiveBallTextViews[2] = tvNum3;
        mFiveBallTextViews[3] = tvNum4;
        mFiveBallTextViews[4] = tvNum5;
    }

    /**
     * Tapping a filled slot clears it. The bean is unmarked and its grid cell refreshed, the view
     * shows the unknown placeholder, and the button goes back to quick pick because five numbers
     * are no longer held. isSelected serves as the filled flag, since it is set whenever a number
     * is placed in that slot. Tapping an empty slot does nothing. The five cases differ only in
     * view and key.
     */
    @OnClick
    public void onClick(View v) {
        NumberBean bean;
        switch (v.getId()) {
            case R.id.tv_num1:
                if (tvNum1.isSelected()) {
                    bean = pickHashMap.get(1);
                    bean.setChoose(false);
                    if (numberAdapter != null) {
                        numberAdapter.notifyItemChanged(bean.getNumber() - 1);
                    }
                    tvNum1.setText(getContext().getResources().getString(R.string.unknown));
                    tvNum1.setSelected(false);
                    buttonContinue = false;
                    buttonTextView.setText(R.string.quick_pick);
                    pickHashMap.put(1, null);
                }
                break;
            case R.id.tv_num2:
                if (tvNum2.isSelected()) {
                    bean = pickHashMap.get(2);
                    bean.setChoose(false);
                    if (numberAdapter != null) {
                        numberAdapter.notifyItemChanged(bean.getNumber() - 1);
                    }
                    tvNum2.setText(getContext().getResources().getString(R.string.unknown));
                    tvNum2.setSelected(false);
                    buttonContinue = false;
                    buttonTextView.setText(R.string.quick_pick);
                    pickHashMap.put(2, null);
                }
                break;
            case R.id.tv_num3:
                if (tvNum3.isSelected()) {
                    bean = pickHashMap.get(3);
                    bean.setChoose(false);
                    if (numberAdapter != null) {
                        numberAdapter.notifyItemChanged(bean.getNumber() - 1);
                    }
                    tvNum3.setText(getContext().getResources().getString(R.string.unknown));
                    tvNum3.setSelected(false);
                    buttonContinue = false;
                    buttonTextView.setText(R.string.quick_pick);
                    pickHashMap.put(3, null);
                }
                break;
            case R.id.tv_num4:
                if (tvNum4.isSelected()) {
                    bean = pickHashMap.get(4);
                    bean.setChoose(false);
                    if (numberAdapter != null) {
                        numberAdapter.notifyItemChanged(bean.getNumber() - 1);
                    }
                    tvNum4.setText(getContext().getResources().getString(R.string.unknown));
                    tvNum4.setSelected(false);
                    buttonContinue = false;
                    buttonTextView.setText(R.string.quick_pick);
                    pickHashMap.put(4, null);
                }
                break;
            case R.id.tv_num5:
                if (tvNum5.isSelected()) {
                    bean = pickHashMap.get(5);
                    bean.setChoose(false);
                    if (numberAdapter != null) {
                        numberAdapter.notifyItemChanged(bean.getNumber() - 1);
                    }
                    tvNum5.setText(getContext().getResources().getString(R.string.unknown));
                    tvNum5.setSelected(false);
                    buttonContinue = false;
                    buttonTextView.setText(R.string.quick_pick);
                    pickHashMap.put(5, null);
                }
                break;
        }
    }

    /**
     * Unmarks each picked bean in the grid, then sets every slot to null and the button back to
     * quick pick. The slot views are left as they are; createRandomNumber overwrites all five
     * straight after.
     */
    private void clearData() {
        for (int i = 1; i <= BALL_COUNT; i++) {
            NumberBean tempBean = pickHashMap.get(i);
            if (tempBean != null) {
                tempBean.setChoose(false);
                numberAdapter.notifyItemChanged(tempBean.getNumber() - 1);
            }
        }
        initPickNumberBean();
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        if (data instanceof NumberBean) {
            NumberBean numberBean = (NumberBean)data;
            if (numberBean.getChoose()) {
                // Needs at least one empty slot, because findPickPosition returns -1 once all five
                // are filled.
                int i = findPickPosition();
                pickHashMap.put(i, numberBean);
                mFiveBallTextViews[i - 1].setText(String.valueOf(numberBean.getNumber()));
                mFiveBallTextViews[i - 1].setSelected(true);
                // Switches to Continue only when this pick filled the last empty slot.
                buttonContinue = nextEnable();
                if (buttonContinue) {
                    buttonTextView.setText(R.string.Continue);
                } else {
                    buttonTextView.setText(R.string.quick_pick);
                }
            } else {
                buttonContinue = false;
                buttonTextView.setText(R.string.quick_pick);
                // Matches slots by number rather than by object. Picks are distinct, so at most
                // one slot matches.
                for (int i = 1; i <= BALL_COUNT; i++) {
                    if (pickHashMap.get(i) != null
                            && pickHashMap.get(i).getNumber() == numberBean.getNumber()) {
                        pickHashMap.put(i, null);
                        mFiveBallTextViews[i - 1].setText(
                                getContext().getResources().getString(R.string.unknown));
                        mFiveBallTextViews[i - 1].setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Returns the lowest-numbered empty slot, so a cleared middle slot is refilled before later
     * ones.
     */
    private int findPickPosition() {
        for (int i = 1; i <= BALL_COUNT; i++) {
            if (pickHashMap.get(i) == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True only when all five slots hold a bean.
     */
    public Boolean nextEnable() {
        for (int i = 1; i <= BALL_COUNT; i++) {
            if (pickHashMap.get(i) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the rules dialog only if a rule bean has been stored; otherwise the tap does nothing.
     */
    @OnClick
    void click(View view) {
        switch (view.getId()) {
            case R.id.play_rule_button:
                LottoRuleBean bean = PreferenceStore.getInstance().getLottoRuleBean();
                if (bean != null) {
                    LottoRuleDialog.showRules(getContext(), bean, false);
                }
                break;
        }
    }

    private void initClick() {
        // With all five numbers held, the button sends card_id 0, the card position and the slot
        // map to the listener as "next". Otherwise it clears any partial pick and quick-picks a
        // full set, and after that the same button reads Continue.
        setClick(buttonTextView, () -> {
            if (buttonContinue) {
                Bundle bundle = new Bundle();
                bundle.putInt("card_id", 0);
                bundle.putInt("card_position", cardPosition);
                // The receiver gets slots keyed 1 to 5, each mapped to its NumberBean.
                bundle.putSerializable("pick_numbers", (Serializable)pickHashMap);
                if (mListener != null) {
                    mListener.onStateChanged("next", bundle);
                }

            } else {
                clearData();
                createRandomNumber();
                buttonContinue = true;
                buttonTextView.setText(R.string.Continue);
            }
        });
    }

    public void setOnStateChangeListener(LottoChooseActivity.OnStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lotto_five;
    }
}
