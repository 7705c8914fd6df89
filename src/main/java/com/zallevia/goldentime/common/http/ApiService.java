/*
 * Declares the app's HTTP endpoints for Retrofit, which builds an implementation from these
 * annotations. Most methods return a RequestExecutor wrapping the decoded response type, so how
 * and when a call runs is decided by that type rather than here; download returns a
 * DownloadRequest instead. Request bodies are passed as Map<String, Object> and serialized by the
 * configured converter, while GET parameters travel as @Query or @Path values, and get and post
 * take their whole address from the @Url argument. Paths that begin with a slash resolve from the
 * host root and ignore any path in the base URL; the others are appended to the base URL's path.
 */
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

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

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
    @GET
    RequestExecutor<String> get(@Url String url);

    /**
     * 一个直接返回服务器的string数据的post请求
     *
     * @param url
     * @param data
     * @return
     */
    @POST
    RequestExecutor<String> post(@Url String url, @Body Map<String, Object> data);

    /**
     * 下载
     *
     * @param url
     * @return
     */
    @Streaming
    @GET
    DownloadRequest download(@Url String url);

    /**
     * 版本信息
     *
     * @param version
     * @return
     */
    @GET(value = "version/{version}")
    RequestExecutor<AppBean> getVersion(@Path(value = "version") String version);


    /**
     * 获取服务器时间
     *
     * @return
     */
    @GET(value = "time")
    RequestExecutor<ServerTimeBean> getServerTime();


    /**
     * Starts with a slash, so it resolves from the host root, unlike relative paths such as
     * version/{version} and user/login.
     */
    @POST(value = "/app/version")
    RequestExecutor<UpdateBean> getUpdate(@Body Map<String, Object> data);


    /*************************************************************************************************************APP******************************************************************************************************/

    /**
     * 检测用户状态
     *
     * @param data
     * @return
     */
    @POST(value = "/user/check/status")
    RequestExecutor<NoResultBean> checkStatus(@Body Map<String, Object> data);

    /**
     * Relative path, appended to the base URL's path; the same holds for each path here written
     * without a leading slash.
     */
    @POST(value = "user/counter")
    RequestExecutor<NoResultBean> counter(@Body Map<String, Object> data);


    /**
     * Login and registration post to sibling paths but decode into different types, LoginBean and
     * TokenBean.
     */
    @POST(value = "user/login")
    RequestExecutor<LoginBean> login(@Body Map<String, Object> data);

    /**
     * Posts to user/register and decodes the reply as a TokenBean carrying a token, a user id and
     * the guide switches.
     */
    @POST(value = "user/register")
    RequestExecutor<TokenBean> getToken(@Body Map<String, Object> data);

    @POST(value = "user/report")
    RequestExecutor<NoResultBean> setInstallRefer(@Body Map<String, Object> data);


    /**
     * Shares the RewardIntBean response type with newDoubleReward and luckydrawReward, so changes
     * to that bean affect all three calls.
     */
    @POST(value = "user/reward")
    RequestExecutor<RewardIntBean> reWardInt(@Body Map<String, Object> data);

    /**
     * /v3/cards/scratcher
     */
    @POST(value = "/v3/cards/scratcher/")
    RequestExecutor<RewardBean> postReward(@Body Map<String, Object> data);

    /**
     * Retrofit puts cardId into the path and appends ts, ui and unique_id as query parameters,
     * converting the numbers to text; a null ts is left out of the query.
     */
    @GET(value = "v2/cards/scratcher/{cardId}")
    RequestExecutor<RewardBean> getReward(@Path(value = "cardId") int cardId, @Query(value = "ts") String ts, @Query(value = "ui") int ui, @Query(value = "unique_id") long unique_id);


    /**
     * All four values go into the query string; a null version or user_id is omitted rather than
     * sent empty.
     */
    @GET(value = "user/message")
    RequestExecutor<MessageBean> getMessages(@Query(value = "version") String version, @Query(value = "user_id") String user_id, @Query(value = "page_name") int page_name, @Query(value = "page_size") int page_size);

    /**
     * Decodes into ShareConfigBean, whose entries hold a platform id and name.
     */
    @GET(value = "user/share/config")
    RequestExecutor<ShareConfigBean> getShareConfig();

    @POST(value = "user/share/get")
    RequestExecutor<ShareBean> getShareContent(@Body Map<String, Object> data);

    /**
     * Decodes into the same LuckWheelConfigBean type as getLuckWheelStatus, so both responses are
     * read through one shape.
     */
    @GET(value = "user/wheel/config/v2")
    RequestExecutor<LuckWheelConfigBean> getLuckWheelConfig();

    @GET(value = "user/wheel/status/v2")
    RequestExecutor<LuckWheelConfigBean> getLuckWheelStatus();

    /**
     * Starts with a slash, so it bypasses any path prefix in the base URL.
     */
    @POST(value = "/game/scratcher/double")
    RequestExecutor<DoubleRewardBean> scratcherDouble(@Body Map<String, Object> data);


    @GET(value = "cards")
    RequestExecutor<HomeDataBean> getCards(@Query(value = "version_code") int version_code);

    /**
     * Posts to the same path as getAdConfig; the two methods differ only in the type the response
     * is decoded into.
     */
    @POST(value = "/user/common/config/v2")
    RequestExecutor<ConfigBean> getAppConfig(@Body Map<String, Object> data);

    @POST(value = "/user/common/config/v2")
    RequestExecutor<AdConfigBean> getAdConfig(@Body Map<String, Object> data);


    /**
     * Decoded into WithDrawSuccessBean, with a code, an error text and a nested success flag and
     * record id.
     */
    @POST(value = "user/withdraw")
    RequestExecutor<WithDrawSuccessBean> withDraw(@Body Map<String, Object> data);


    @GET(value = "user/recent/winners")
    RequestExecutor<RecentWinnerBean> getWinners(@Query(value = "version") String version);

    @POST(value = "offer/wall/reward")
    RequestExecutor<OfferWallBean> offerWallReward(@Body Map<String, Object> data);

    /**
     * The lottery list is fetched with GET, while a choice is posted to game/lottery and decoded
     * as LottoUpdateBean.
     */
    @GET(value = "game/lottery/list")
    RequestExecutor<LottoCardBean> getLottoList();

    @POST(value = "game/lottery")
    RequestExecutor<LottoUpdateBean> setLottoChoose(@Body Map<String, Object> data);


    @POST(value = "/user/facebook/show")
    RequestExecutor<FaceBookShow> withdrawCheckFaceBook();

    @GET(value = "user/withdraw/config")
    RequestExecutor<WithDrawBean> getWithdrawConfig();

    /**
     * Feedback posts its map and expects only the NoResultBean shape back.
     */
    @POST(value = "user/feedback")
    RequestExecutor<NoResultBean> feedback(@Body Map<String, Object> data);

    @GET(value = "game/lottery/picked")
    RequestExecutor<LottoYourRecordBean> getLotteryPicked();

    @GET(value = "user/withdraw/record/callback")
    RequestExecutor<NoResultBean> withDrawCallBack();

    @POST(value = "cards/lottery")
    RequestExecutor<LottoRuleBean> getLottoRule(@Body Map<String, Object> data);

    /**
     * Both this and scratcherDouble decode into DoubleRewardBean but post to different paths.
     */
    @POST(value = "user/wheel/double/reward")
    RequestExecutor<DoubleRewardBean> doubleReward(@Body Map<String, Object> data);


    @POST(value = "game/lottery/record")
    RequestExecutor<LottoRecordBean> getLottoRecord(@Body Map<String, Object> data);

    @POST(value = "game/lottery/result")
    RequestExecutor<LottoWinRecordBean> getLottoWinResult(@Body Map<String, Object> data);

    @GET(value = "user/marquee/light")
    RequestExecutor<MarqueeLightBean> getMarqueeLight();

    /**
     * Slash-prefixed, as is the submitInviteCode path, so both resolve from the host root.
     */
    @POST(value = "/user/invite/reward")
    RequestExecutor<NoResultBean> inviteReward(@Body Map<String, Object> data);

    //v2接口
    @POST(value = "/user/invite/code/v2")
    RequestExecutor<SubmitInviteCodeResultBean> submitInviteCode(@Body Map<String, Object> data);

    /**
     * The v2 and unversioned invite paths both decode into InviteBean.
     */
    @GET(value = "user/invite/v2")
    RequestExecutor<InviteBean> getInviteInfo();

    @GET(value = "user/invite")
    RequestExecutor<InviteBean> getInvite();

    /**
     * Despite the get prefix this is a POST carrying a body map.
     */
    @POST(value = "user/guide")
    RequestExecutor<NoResultBean> getGuide(@Body Map<String, Object> data);

    @POST(value = "app/effects/config")
    RequestExecutor<GifCofigBean> gifConfig(@Body Map<String, Object> data);

    @POST(value = "big/dog")
    RequestExecutor<NoResultBean> bigDog(@Body Map<String, Object> data);


    @POST(value = "double/reward/v1")
    RequestExecutor<RewardIntBean> newDoubleReward(@Body Map<String, Object> data);

    @POST(value = "game/baoqu")
    RequestExecutor<BaoquGameBean> baoquReward(@Body Map<String, Object> data);

    /**
     * Returns the full ShardBean, while shardDone and shardReward decode only a single nested
     * ShardBean.Reward with type, value and index.
     */
    @GET(value = "shard/list")
    RequestExecutor<ShardBean> shardList();

    @POST(value = "shard/done")
    RequestExecutor<ShardBean.Reward> shardDone(@Body Map<String, Object> data);

    @POST(value = "shard/reward")
    RequestExecutor<ShardBean.Reward> shardReward(@Body Map<String, Object> data);

    /**
     * Shares MissionRewardBean with obtainMissionReward and checkInReward.
     */
    @POST(value = "game/mission/newguide/reward")
    RequestExecutor<MissionRewardBean> obtainStarterReward(@Body Map<String, Object> data);

    /**
     * Posts to game/scratcher, which has no leading slash, unlike the /v3/cards/scratcher/ path of
     * postReward.
     */
    @POST(value = "game/scratcher")
    RequestExecutor<CardStateBean> setResult(@Body Map<String, Object> data);

    @POST(value = "reddot")
    RequestExecutor<HomeStatus> getHomeStatus(@Body Map<String, Object> data);

    /**
     * 新的手游任务列表
     *
     * @return
     */
    @POST(value = "game/mission/list")
    RequestExecutor<AppTaskBean> missionsList();

    @POST(value = "game/mission/reward")
    RequestExecutor<MissionRewardBean> obtainMissionReward(@Body Map<String, Object> data);


    /**
     * The decoded UIStatusBean carries both original and new coin and cash values.
     */
    @POST(value = "user/ui/status")
    RequestExecutor<UIStatusBean> checkUIStatus(@Body Map<String, Object> data);


    @POST(value = "luckydraw")
    RequestExecutor<RewardIntBean> luckydrawReward(@Body Map<String, Object> data);


    @POST(value = "luckydraw/number")
    RequestExecutor<LuckyDrawBean> getDrawNumbers(@Body Map<String, Object> data);

    /**
     * Decodes into WheelPickDataBean, a different type from the WheelDataBean of the GET
     * cards/wheel call.
     */
    @POST(value = "game/wheel")
    RequestExecutor<WheelPickDataBean> getGameWheel(@Body Map<String, Object> data);

    //Card wheel
    @GET(value = "cards/wheel")
    RequestExecutor<WheelDataBean> getCardWheel();

    /**
     * 签到
     *
     * @param data
     * @return
     */
    @POST(value = "game/signin/list")
    RequestExecutor<CheckInBean> checkInList(@Body Map<String, Object> data);

    /**
     * 签到领取奖励
     * @param data
     * @return
     */
    @POST(value = "game/signin/reward")
    RequestExecutor<MissionRewardBean> checkInReward(@Body Map<String, Object> data);

    /**
     * Uses a v2 path like the wheel config and status calls, and decodes into LuckWheelWidBean.
     */
    @POST(value = "user/wheel/play/v2")
    RequestExecutor<LuckWheelWidBean> playLuckWheel(@Body Map<String, Object> data);

    /**
     * The user's coins, cash and counters.
     */
    @GET("user/status")
    RequestExecutor<StatusBean> getStatus();
}
