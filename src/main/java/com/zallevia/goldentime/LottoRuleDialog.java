/*
 * Builds and shows a lotto rules dialog. showRules turns each non-null match reward in a
 * LottoRuleBean into one text line through buildRewardText, joins the lines with newlines and
 * hands the text to a GoldenBaseDialog builder. Each line starts with a localized rule string
 * chosen by the match count and ends with the amount, shown either as grouped coins or as
 * currency. Tapping the dialog's rule link opens a browser page through openRuleDetail.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.zallevia.goldentime.common.bean.LottoRuleBean;
import com.zallevia.goldentime.hybrid.BrowserActivity;

import java.text.DecimalFormat;

public class LottoRuleDialog extends GoldenBaseDialog {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The message holds several stacked reward lines, so it is aligned to the start edge to keep
    // them lined up.
    messageView.setGravity(Gravity.START);
  }

  public static void showRules(
      Context context, LottoRuleBean lottoRuleBean, boolean isShowClickView) {
    // Lines are appended in match order 1 to 6 and any null reward is skipped. Every line except
    // the sixth is followed by a newline, so with only match 1 and match 3 present the text is
    // "rule1 …\nrule3 …\n", with a trailing newline.
    StringBuilder stringBuilder = new StringBuilder();
    if (lottoRuleBean.getMatch_1_reward() != null) {
      stringBuilder.append(buildRewardText(lottoRuleBean.getMatch_1_reward(), 1));
      stringBuilder.append("\n");
    }

    if (lottoRuleBean.getMatch_2_reward() != null) {
      stringBuilder.append(buildRewardText(lottoRuleBean.getMatch_2_reward(), 2));
      stringBuilder.append("\n");
    }

    if (lottoRuleBean.getMatch_3_reward() != null) {
      stringBuilder.append(buildRewardText(lottoRuleBean.getMatch_3_reward(), 3));
      stringBuilder.append("\n");
    }

    if (lottoRuleBean.getMatch_4_reward() != null) {
      stringBuilder.append(buildRewardText(lottoRuleBean.getMatch_4_reward(), 4));
      stringBuilder.append("\n");
    }

    if (lottoRuleBean.getMatch_5_reward() != null) {
      stringBuilder.append(buildRewardText(lottoRuleBean.getMatch_5_reward(), 5));
      stringBuilder.append("\n");
    }

    if (lottoRuleBean.getMatch_6_reward() != null) {
      stringBuilder.append(buildRewardText(lottoRuleBean.getMatch_6_reward(), 6));
    }

    // The rule listener runs openRuleDetail with the same context passed in here, so that context
    // must still be able to start an activity when the user taps the rule link.
    Builder builder =
        new Builder(context)
            .setTitleRes(R.string.how_to_win_on_lucky_time)
            .setOfficialTextVisible(true)
            .setMessage(stringBuilder.toString())
            .setRuleListener(
                () -> {
                  openRuleDetail(context);
                });
    GoldenBaseDialog ruleDialog = builder.build();
    ruleDialog.show();
  }

  private static void openRuleDetail(Context context) {
    BrowserActivity.startData(context, "data");
  }

  /**
   * The index picks the localized prefix (1 to 6 map to lotto_rule1 to lotto_rule6), and the
   * amount is then appended after a single space.
   */
  private static String buildRewardText(LottoRuleBean.LottoRewardBean rewardBean, int index) {
    StringBuilder builder;
    switch (index) {
      case 1:
        builder =
            new StringBuilder(AppContext.getApplication().getString(R.string.lotto_rule1));
        break;
      case 2:
        builder =
            new StringBuilder(AppContext.getApplication().getString(R.string.lotto_rule2));
        break;
      case 3:
        builder =
            new StringBuilder(AppContext.getApplication().getString(R.string.lotto_rule3));
        break;
      case 4:
        builder =
            new StringBuilder(AppContext.getApplication().getString(R.string.lotto_rule4));
        break;
      case 5:
        builder =
            new StringBuilder(AppContext.getApplication().getString(R.string.lotto_rule5));
        break;
      case 6:
        builder =
            new StringBuilder(AppContext.getApplication().getString(R.string.lotto_rule6));
        break;
      default:
        builder = null;
        break;
    }

    // Reward type 1 is a coin count formatted with the ",###" grouping pattern, so 1234567 becomes
    // "1,234,567 coins". The grouping separator follows the default locale's symbols.
    if (rewardBean.getReward_type() == 1) {
      builder.append(" ");
      builder.append(new DecimalFormat(",###").format(rewardBean.getAmount()));
      builder.append(" coins");
    } else {
      // 金额以分为单位，除以100后再显示

      builder.append(" ");
      // Any other reward type goes through CurrencyFormatter, so an amount of 1250 is passed on as
      // 12.5.
      builder.append(CurrencyFormatter.formatCurrency(rewardBean.getAmount() / 100d));
    }
    return builder.toString();
  }

  protected LottoRuleDialog() {
    super(null);
  }
}
