package com.zallevia.goldentime.common.http;

import com.zallevia.goldentime.RequestExecutor;
import com.zallevia.goldentime.common.bean.AdConfigBean;
import com.zallevia.goldentime.common.bean.AppBean;
import com.zallevia.goldentime.common.bean.AppTaskBean;
import com.zallevia.goldentime.common.bean.BaoquGameBean;
import com.zallevia.goldentime.common.bean.CardStateBean;
import com.zallevia.goldentime.common.bean.CheckInBean;
import com.zallevia.goldentime.common.bean.ConfigBean;
import com.zallevia.goldentime.common.bean.DoubleRewardBean;
import com.zallevia.goldentime.common.bean.FaceBookShow;
import com.zallevia.goldentime.common.bean.GifCofigBean;
import com.zallevia.goldentime.common.bean.HomeDataBean;
import com.zallevia.goldentime.common.bean.HomeStatus;
import com.zallevia.goldentime.common.bean.InviteBean;
import com.zallevia.goldentime.common.bean.LoginBean;
import com.zallevia.goldentime.common.bean.LottoCardBean;
import com.zallevia.goldentime.common.bean.LottoRecordBean;
import com.zallevia.goldentime.common.bean.LottoRuleBean;
import com.zallevia.goldentime.common.bean.LottoUpdateBean;
import com.zallevia.goldentime.common.bean.LottoWinRecordBean;
import com.zallevia.goldentime.common.bean.LottoYourRecordBean;
import com.zallevia.goldentime.common.bean.LuckWheelConfigBean;
import com.zallevia.goldentime.common.bean.LuckWheelWidBean;
import com.zallevia.goldentime.common.bean.LuckyDrawBean;
import com.zallevia.goldentime.common.bean.MarqueeLightBean;
import com.zallevia.goldentime.common.bean.MessageBean;
import com.zallevia.goldentime.common.bean.MissionRewardBean;
import com.zallevia.goldentime.common.bean.NoResultBean;
import com.zallevia.goldentime.common.bean.OfferWallBean;
import com.zallevia.goldentime.common.bean.RecentWinnerBean;
import com.zallevia.goldentime.common.bean.RewardBean;
import com.zallevia.goldentime.common.bean.RewardIntBean;
import com.zallevia.goldentime.common.bean.ServerTimeBean;
import com.zallevia.goldentime.common.bean.ShardBean;
import com.zallevia.goldentime.common.bean.ShareBean;
import com.zallevia.goldentime.common.bean.ShareConfigBean;
import com.zallevia.goldentime.common.bean.StatusBean;
import com.zallevia.goldentime.common.bean.SubmitInviteCodeResultBean;
import com.zallevia.goldentime.common.bean.TokenBean;
import com.zallevia.goldentime.common.bean.UIStatusBean;
import com.zallevia.goldentime.common.bean.UpdateBean;
import com.zallevia.goldentime.common.bean.WheelDataBean;
import com.zallevia.goldentime.common.bean.WheelPickDataBean;
import com.zallevia.goldentime.common.bean.WithDrawBean;
import com.zallevia.goldentime.common.bean.WithDrawSuccessBean;
import com.zallevia.goldentime.BodyParam;
import com.zallevia.goldentime.GetRequest;
import com.zallevia.goldentime.PostRequest;
import com.zallevia.goldentime.PathParam;
import com.zallevia.goldentime.QueryParam;
import com.zallevia.goldentime.Streaming;
import com.zallevia.goldentime.UrlParam;

import java.util.Map;

/**
 * HTTP的请求和响应接口描述文件。
 */
public interface ApiService {

    /**
     * 一个直接返回服务器的string数据的get请求
     *
     * @param url
     * @return
     */
    @GetRequest
    RequestExecutor<String> get(@UrlParam String url);

    /**
     * 一个直接返回服务器的string数据的post请求
     *
     * @param url
     * @param data
     * @return
     */
    @PostRequest
    RequestExecutor<String> post(@UrlParam String url, @BodyParam Map<String, Object> data);

    /**
     * 下载
     *
     * @param url
     * @return
     */
    @Streaming
    @GetRequest
    DownloadRequest download(@UrlParam String url);

    /**
     * 版本信息
     *
     * @param version
     * @return
     */
    @GetRequest(value = "version/{version}")
    RequestExecutor<AppBean> getVersion(@PathParam(value = "version") String version);


    /**
     * 获取服务器时间
     *
     * @return
     */
    @GetRequest(value = "time")
    RequestExecutor<ServerTimeBean> getServerTime();


    /**
     * Posts to /app/version and returns UpdateBean, unlike getVersion, which GETs
     * version/{version} into AppBean. Some paths start with "/" and others do not; keep each
     * exactly as written.
     */
    @PostRequest(value = "/app/version")
    RequestExecutor<UpdateBean> getUpdate(@BodyParam Map<String, Object> data);


    /*************************************************************************************************************APP******************************************************************************************************/

    /**
     * 检测用户状态
     *
     * @param data
     * @return
     */
    @PostRequest(value = "/user/check/status")
    RequestExecutor<NoResultBean> checkStatus(@BodyParam Map<String, Object> data);

    @PostRequest(value = "user/counter")
    RequestExecutor<NoResultBean> counter(@BodyParam Map<String, Object> data);


    @PostRequest(value = "user/login")
    RequestExecutor<LoginBean> login(@BodyParam Map<String, Object> data);

    /**
     * Despite its name, this posts to user/register, and the TokenBean it returns carries both
     * token and user_id.
     */
    @PostRequest(value = "user/register")
    RequestExecutor<TokenBean> getToken(@BodyParam Map<String, Object> data);

    @PostRequest(value = "user/report")
    RequestExecutor<NoResultBean> setInstallRefer(@BodyParam Map<String, Object> data);


    /**
     * The same RewardIntBean also comes back from newDoubleReward and luckydrawReward, so a field
     * change affects all three.
     */
    @PostRequest(value = "user/reward")
    RequestExecutor<RewardIntBean> reWardInt(@BodyParam Map<String, Object> data);

    /**
     * /v3/cards/scratcher
     */
    @PostRequest(value = "/v3/cards/scratcher/")
    RequestExecutor<RewardBean> postReward(@BodyParam Map<String, Object> data);

    /**
     * Path and query types are fixed here: cardId and ui are int, ts is a String and unique_id is
     * a long.
     */
    @GetRequest(value = "v2/cards/scratcher/{cardId}")
    RequestExecutor<RewardBean> getReward(@PathParam(value = "cardId") int cardId, @QueryParam(value = "ts") String ts, @QueryParam(value = "ui") int ui, @QueryParam(value = "unique_id") long unique_id);


    /**
     * Query keys are sent exactly as named, including page_name.
     */
    @GetRequest(value = "user/message")
    RequestExecutor<MessageBean> getMessages(@QueryParam(value = "version") String version, @QueryParam(value = "user_id") String user_id, @QueryParam(value = "page_name") int page_name, @QueryParam(value = "page_size") int page_size);

    /**
     * Still returns the deprecated ShareConfigBean.
     */
    @GetRequest(value = "user/share/config")
    RequestExecutor<ShareConfigBean> getShareConfig();

    /**
     * ShareBean here is the top-level common.bean.ShareBean, not ShareConfigBean.ShareBean.
     */
    @PostRequest(value = "user/share/get")
    RequestExecutor<ShareBean> getShareContent(@BodyParam Map<String, Object> data);

    /**
     * Config and status share the LuckWheelConfigBean response type, as does the v2 family with
     * playLuckWheel.
     */
    @GetRequest(value = "user/wheel/config/v2")
    RequestExecutor<LuckWheelConfigBean> getLuckWheelConfig();

    @GetRequest(value = "user/wheel/status/v2")
    RequestExecutor<LuckWheelConfigBean> getLuckWheelStatus();

    /**
     * scratcherDouble and doubleReward hit different paths but both parse into DoubleRewardBean.
     */
    @PostRequest(value = "/game/scratcher/double")
    RequestExecutor<DoubleRewardBean> scratcherDouble(@BodyParam Map<String, Object> data);


    @GetRequest(value = "cards")
    RequestExecutor<HomeDataBean> getCards(@QueryParam(value = "version_code") int version_code);

    /**
     * getAppConfig and getAdConfig post to the same path, and the response is parsed as ConfigBean
     * or AdConfigBean depending on which method is called.
     */
    @PostRequest(value = "/user/common/config/v2")
    RequestExecutor<ConfigBean> getAppConfig(@BodyParam Map<String, Object> data);

    @PostRequest(value = "/user/common/config/v2")
    RequestExecutor<AdConfigBean> getAdConfig(@BodyParam Map<String, Object> data);


    /**
     * WithDrawSuccessBean carries code and error next to data, so a reply can come back with data
     * unset.
     */
    @PostRequest(value = "user/withdraw")
    RequestExecutor<WithDrawSuccessBean> withDraw(@BodyParam Map<String, Object> data);


    @GetRequest(value = "user/recent/winners")
    RequestExecutor<RecentWinnerBean> getWinners(@QueryParam(value = "version") String version);

    @PostRequest(value = "offer/wall/reward")
    RequestExecutor<OfferWallBean> offerWallReward(@BodyParam Map<String, Object> data);

    @GetRequest(value = "game/lottery/list")
    RequestExecutor<LottoCardBean> getLottoList();

    @PostRequest(value = "game/lottery")
    RequestExecutor<LottoUpdateBean> setLottoChoose(@BodyParam Map<String, Object> data);


    /**
     * POST with no body parameter.
     */
    @PostRequest(value = "/user/facebook/show")
    RequestExecutor<FaceBookShow> withdrawCheckFaceBook();

    @GetRequest(value = "user/withdraw/config")
    RequestExecutor<WithDrawBean> getWithdrawConfig();

    @PostRequest(value = "user/feedback")
    RequestExecutor<NoResultBean> feedback(@BodyParam Map<String, Object> data);

    @GetRequest(value = "game/lottery/picked")
    RequestExecutor<LottoYourRecordBean> getLotteryPicked();

    /**
     * A GET whose response is parsed as NoResultBean.
     */
    @GetRequest(value = "user/withdraw/record/callback")
    RequestExecutor<NoResultBean> withDrawCallBack();

    /**
     * Posts to cards/lottery, not the game/lottery paths used by the other lotto calls.
     */
    @PostRequest(value = "cards/lottery")
    RequestExecutor<LottoRuleBean> getLottoRule(@BodyParam Map<String, Object> data);

    @PostRequest(value = "user/wheel/double/reward")
    RequestExecutor<DoubleRewardBean> doubleReward(@BodyParam Map<String, Object> data);


    @PostRequest(value = "game/lottery/record")
    RequestExecutor<LottoRecordBean> getLottoRecord(@BodyParam Map<String, Object> data);

    @PostRequest(value = "game/lottery/result")
    RequestExecutor<LottoWinRecordBean> getLottoWinResult(@BodyParam Map<String, Object> data);

    @GetRequest(value = "user/marquee/light")
    RequestExecutor<MarqueeLightBean> getMarqueeLight();

    /**
     * This path starts with "/", while the invite GETs below do not.
     */
    @PostRequest(value = "/user/invite/reward")
    RequestExecutor<NoResultBean> inviteReward(@BodyParam Map<String, Object> data);

    //v2接口
    @PostRequest(value = "/user/invite/code/v2")
    RequestExecutor<SubmitInviteCodeResultBean> submitInviteCode(@BodyParam Map<String, Object> data);

    /**
     * getInviteInfo (v2) and getInvite both return InviteBean, so one bean must cover both
     * responses.
     */
    @GetRequest(value = "user/invite/v2")
    RequestExecutor<InviteBean> getInviteInfo();

    @GetRequest(value = "user/invite")
    RequestExecutor<InviteBean> getInvite();

    /**
     * Despite the name, this is a POST whose response is parsed as NoResultBean.
     */
    @PostRequest(value = "user/guide")
    RequestExecutor<NoResultBean> getGuide(@BodyParam Map<String, Object> data);

    @PostRequest(value = "app/effects/config")
    RequestExecutor<GifCofigBean> gifConfig(@BodyParam Map<String, Object> data);

    @PostRequest(value = "big/dog")
    RequestExecutor<NoResultBean> bigDog(@BodyParam Map<String, Object> data);


    @PostRequest(value = "double/reward/v1")
    RequestExecutor<RewardIntBean> newDoubleReward(@BodyParam Map<String, Object> data);

    @PostRequest(value = "game/baoqu")
    RequestExecutor<BaoquGameBean> baoquReward(@BodyParam Map<String, Object> data);

    /**
     * shard/list returns the whole ShardBean, while shard/done and shard/reward return only
     * ShardBean.Reward.
     */
    @GetRequest(value = "shard/list")
    RequestExecutor<ShardBean> shardList();

    @PostRequest(value = "shard/done")
    RequestExecutor<ShardBean.Reward> shardDone(@BodyParam Map<String, Object> data);

    @PostRequest(value = "shard/reward")
    RequestExecutor<ShardBean.Reward> shardReward(@BodyParam Map<String, Object> data);

    /**
     * MissionRewardBean is also the response of obtainMissionReward and checkInReward.
     */
    @PostRequest(value = "game/mission/newguide/reward")
    RequestExecutor<MissionRewardBean> obtainStarterReward(@BodyParam Map<String, Object> data);

    /**
     * Posts to game/scratcher with no leading "/", unlike scratcherDouble's
     * /game/scratcher/double.
     */
    @PostRequest(value = "game/scratcher")
    RequestExecutor<CardStateBean> setResult(@BodyParam Map<String, Object> data);

    @PostRequest(value = "reddot")
    RequestExecutor<HomeStatus> getHomeStatus(@BodyParam Map<String, Object> data);

    /**
     * 新的手游任务列表
     *
     * @return
     */
    @PostRequest(value = "game/mission/list")
    RequestExecutor<AppTaskBean> missionsList();

    @PostRequest(value = "game/mission/reward")
    RequestExecutor<MissionRewardBean> obtainMissionReward(@BodyParam Map<String, Object> data);


    /**
     * Response is UIStatusBean; its status starts at 2 until assigned.
     */
    @PostRequest(value = "user/ui/status")
    RequestExecutor<UIStatusBean> checkUIStatus(@BodyParam Map<String, Object> data);


    @PostRequest(value = "luckydraw")
    RequestExecutor<RewardIntBean> luckydrawReward(@BodyParam Map<String, Object> data);


    @PostRequest(value = "luckydraw/number")
    RequestExecutor<LuckyDrawBean> getDrawNumbers(@BodyParam Map<String, Object> data);

    /**
     * The game wheel is a POST returning WheelPickDataBean, while the card wheel is a GET
     * returning WheelDataBean.
     */
    @PostRequest(value = "game/wheel")
    RequestExecutor<WheelPickDataBean> getGameWheel(@BodyParam Map<String, Object> data);

    //Card wheel
    @GetRequest(value = "cards/wheel")
    RequestExecutor<WheelDataBean> getCardWheel();

    /**
     * 签到
     *
     * @param data
     * @return
     */
    @PostRequest(value = "game/signin/list")
    RequestExecutor<CheckInBean> checkInList(@BodyParam Map<String, Object> data);

    /**
     * 签到领取奖励
     * @param data
     * @return
     */
    @PostRequest(value = "game/signin/reward")
    RequestExecutor<MissionRewardBean> checkInReward(@BodyParam Map<String, Object> data);

    /**
     * Plays on the v2 wheel, the same version as the config and status calls.
     */
    @PostRequest(value = "user/wheel/play/v2")
    RequestExecutor<LuckWheelWidBean> playLuckWheel(@BodyParam Map<String, Object> data);
}
