/*
 * Holds the app's server addresses as string constants that network code reads directly. Most
 * endpoints are built from three parts: the base host in URL, a module path of the form
 * "/jdy_app/api/<module>/v1/<Action>!", and an action name ending in ".do". For example,
 * APP_ModuleLogon plus "picCode.do" gives URL + "/jdy_app/api/logon/v1/AppLogonAction!picCode.do".
 * A separate points host in APP_TASK_URL backs the points endpoints, and a few addresses are
 * written out whole. Every field is a static final String set from constants, so each is a
 * compile-time constant that Java copies into the classes using it, and an edit here reaches those
 * classes only when they are recompiled too.
 */
package com.veltatix.photo.captureAndEdit.utils;

/**
 * APP中用到网络的地址
 *
 * A string of network addresses used in the APP
 */

public class HttpUrl {

    /**
     * baseURL
     */
    public static final String URL = "https://api.videoapp.example/mi";
    /**
     * No endpoint in this class is built on this base; it ends in "#/", so any route appended to
     * it lands after the fragment marker of the address.
     */
    public static final String SHARE_URL = "http://203.0.113.7/#/";
    /**
     * Ends in "!" like the other module paths, so the action name is joined straight after it, as
     * API_ACTIVITY_ENTRACE does.
     */
    public static final String APP_HOME_PAGE_ACTION = "/jdy_app/api/homepage/v1/AppHomepageAction!";
    /** 积分连接 */
    public static final String APP_TASK_URL = "https://api.points.example/jdypoints2020/api/";
    /**
     * 用户IM模块，获取用户的token
     */
    public static final String APP_CHAT = "/jdy_app/api/im/v1/AppIMAction!";

    /**
     * Holds the same text as APP_CHAT, but API_CHAT_TOKEN is built from APP_CHAT and
     * API_CHECK_USER_ONLINE from this one, so changing only one of them splits the IM endpoints
     * across two paths.
     */
    public static final String APP_IM_ACTION = "/jdy_app/api/im/v1/AppIMAction!";

    /**
     * 商家评论模块
     *
     * Business review module
     */
    public static final String APP_MERCHANT_COMMENT = "/jdy_app/api/mark/v1/";

    /** 各模块的路径 Paths of the modules */
    public static final String APP_ModelMaterial = "/jdy_app/api/material/v1/AppMaterialAction!";
    /**
     * Each module path has the shape "/jdy_app/api/<module>/v1/<Action>!"; the trailing "!" is the
     * separator the action name is appended to, and without it the class and action names would
     * run together into one word.
     */
    public static final String APP_ModuleAd = "/jdy_app/api/ad/v1/AppAdAction!";
    public static final String APP_ModuleAudio = "/jdy_app/api/audio/v1/AppAudioAction!";
    public static final String APP_ModuleComment = "/jdy_app/api/comment/v1/AppCommentAction!";
    public static final String APP_ModuleFollow = "/jdy_app/api/follow/v1/AppFollowAction!";
    public static final String APP_ModuleLocation = "/jdy_app/api/location/v1/AppLocationAction!";
    public static final String APP_ModuleLogon = "/jdy_app/api/logon/v1/AppLogonAction!";
    public static final String APP_ModuleMsg = "/jdy_app/api/message/v1/AppMessageAction!";
    public static final String APP_ModuleRankList = "/jdy_app/api/ranking/v1/AppRankingListAction!";
    public static final String APP_ModuleSearch = "/jdy_app/api/search/v1/AppSearchAction!";
    public static final String APP_ModuleTopic = "/jdy_app/api/topic/v1/AppTopicAction!";
    public static final String APP_ModuleUser = "/jdy_app/api/user/v1/AppUserAction!";
    public static final String APP_ModuleVideo = "/jdy_app/api/video/v1/AppVideoAction!";
    /**
     * Same text as APP_ModuleMsg; API_PUSH_DEVICE_ID is the only endpoint built on it.
     */
    public static final String APP_PUSH_ACTION = "/jdy_app/api/message/v1/AppMessageAction!";
    public static final String APP_REPORT = "/jdy_app/api/report/v1/AppReportAction!";
    public static final String APP_SHARE_ACTION =
            "/jdy_app/api/share/v1/AppShareAction!";
    public static final String APP_UPDATE_VERSION = "/jdy_app/api/version/v1/AppVersionAction!";
    /**
     * Same text as APP_ModuleUser, yet the user endpoints below are built on this constant and
     * none of them uses APP_ModuleUser.
     */
    public static final String APP_USER_INFO = "/jdy_app/api/user/v1/AppUserAction!";
    /**
     * Despite its name this points at the guide module; the three category endpoints using it go
     * there, while API_VIDEO_CATEGORY_ID_LIST goes to the video module.
     */
    public static final String APP_VIDEO_CATEGORY_LIST = "/jdy_app/api/guide/v1/AppGuideAction!";
    public static final String APP_WELFARE_OFFICER = "/jdy_app/api/welfare_officer/v1/AppWelfareOfficerAction!";


    /** 自动登录 */
    public static final String API_Login_AutoLogin =
            URL + APP_ModuleLogon + "autoLogin.do?";

    /** 检测画面验证码 */
    public static final String API_Login_PicCode =
            URL + APP_ModuleLogon + "picCode.do";

    /** 获取短信验证码 */
    public static final String API_Login_GetMessageCode =
            URL + APP_ModuleLogon + "getMessageCode.do?";

    /** 检测短信验证码 */
    public static final String API_Login_CheckMessageCode =
            URL + APP_ModuleLogon + "checkMessageCode.do?";

    /** 刷新登录 */
    public static final String API_Login_RefreshLogin =
            URL + APP_ModuleLogon + "refreshLogin.do?";

    /** 获取聊天的TOKEN */
    public static final String API_CHAT_TOKEN =
            URL + APP_CHAT + "getTokenForChat.do";

    /** 获取用户信息 。*/
    public static final String API_USER_GET_USER_INFO =
            URL + APP_USER_INFO + "getUserJsonContent.do?";

    /** 获取用户拉黑名单 */
    public static final String API_User_BlackList =
            URL + APP_USER_INFO + "getUserBlackList.do";

    /** 将用户拉入黑名单 */
    public static final String API_PUT_USER_IN_BLACKLIST =
            URL + APP_USER_INFO + "putUserInBlackList.do";

    /** 获取用户的行为，例如点赞、喜欢、分享等行为 */
    public static final String API_USER_GetUserActive =
            URL + APP_USER_INFO + "userActive.do?";

    /** 跟新惯例信息 。*/
    public static final String API_USER_UpdateUserInfo =
            URL + APP_USER_INFO + "updatePersonalInfo.do?";

    /** 获取用户友列表*/
    public static final String API_USER_GET_USER_FRIEND_LIST =
            URL + APP_USER_INFO + "friendList.do?";

    /**
     * Unlike API_USER_GET_USER_INFO this ends without "?", so a caller sending query parameters
     * must add the separator itself.
     */
    public static final String API_GET_USERS =
            URL + APP_USER_INFO + "getUsersJsonContent.do";

    public static final String API_REPORT_ACTION =
            URL + APP_REPORT + "report.do";

    /**
     * A trailing "?" like this one lets a caller append "key=value" pairs directly, as in
     * API_Video_GetAccessKey + "a=1&b=2".
     */
    public static final String API_Video_GetAccessKey =
            URL + APP_ModuleVideo + "getAccessKey.do?";

    public static final String API_VIDEO_CATEGORY_LIST =
            URL + APP_VIDEO_CATEGORY_LIST + "getVideoCategoryList.do";

    public static final String API_VIDEO_CATEGORY_USER_LIST =
            URL + APP_VIDEO_CATEGORY_LIST + "getUserVideoCategoryList.do";

    public static final String API_VIDEO_CATEGORY_LIST_UPDATE =
            URL + APP_VIDEO_CATEGORY_LIST + "updateUserCategoryData.do";

    //华为云上传图片、视频的资格文件
    public static final String API_Video_GetHuaWeiYun =
            URL + APP_ModuleVideo + "getAuthOfCloudStorage.do?";

    /** 获取所有音频分类列表的背景音乐 */
    public static final String API_Video_GetMusicList =
            URL + APP_ModuleVideo + "getMusicList.do?";

    /**
     * Lists the videos of one category from the video module, not from the guide module that the
     * other category endpoints use.
     */
    public static final String API_VIDEO_CATEGORY_ID_LIST =
            URL + APP_ModuleVideo + "categoryVideoList.do";

    /** 获取所有分类 */
    public static final String APP_Material_GetCategory =
            URL + APP_ModelMaterial + "getMaterialCategoryV2.do?";

    /** 根据分类Id获取list */
    public static final String APP_Material_List =
            URL + APP_ModelMaterial + "listMaterialV2.do?";

    /** 快速分享*/
    public static final String API_SHARE_ENCODE =
            URL + APP_SHARE_ACTION + "encode.do";

    /** 快速分享 解析*/
    public static final String API_SHARE_DECODE =
            URL + APP_SHARE_ACTION + "decode.do";

    public static final String API_Location =
            URL + APP_ModuleLocation + "subArea.do";

    /**
     * Initial app parameters come from the logon module, next to the login calls.
     */
    public static final String API_Login_Init =
            URL + APP_ModuleLogon + "appInitParam.do";

    /** 推荐视频列表*/
    public static final String API_Video_Suggest_Video_List =
            URL + APP_ModuleVideo + "suggestVideoList.do?";

    /** 音频相关视频列表*/
    public static final String API_Video_List_With_Audio =
            URL + APP_ModuleAudio + "getVideoListOfAudio.do";

    /** 上传单个视频文件地址*/
    public static final String API_Video_ForwardVideo =
            URL + APP_ModuleVideo + "forwardVideo.do?";

    /** 服务器上传视频信息 */
    public static final String API_Video_SetVideoInfo =
            URL + APP_ModuleVideo + "setVideoInfo.do?";

    /** 点赞一个视频并获取点赞的结果*/
    public static final String API_Video_PraiseVideo =
            URL + APP_ModuleVideo + "praiseVideo.do?";

    /** 视频取消喜欢 */
    public static final String API_Video_No_Interested =
            URL + APP_ModuleVideo + "dislikeVideo.do";

    /** 视频点开的相关活动*/
    public static final String API_Video_VideoActive =
            URL + APP_ModuleVideo + "videoActive.do?";

    /** 获取关注视频列表 */
    public static final String API_Focus_Video_List =
            URL + APP_ModuleVideo + "focusVideoList.do";

    /** 获取视频的话题*/
    public static final String API_Video_Topic_Info =
            URL + APP_ModuleTopic + "getVideoTopicInfo.do";

    /** 获取删除视频*/
    public static final String API_Video_DeleteVideo =
            URL + APP_ModuleVideo + "delVideo.do";

    public static final String API_Video_UserVideos =
            URL + APP_ModuleVideo + "userVideos.do?";

    public static final String API_VIDEO_USER_FAVORITE_VIDEOS =
            URL + APP_ModuleVideo + "userFavoriteVideos.do?";

    public static final String API_Video_ScanVideo =
            URL + APP_ModuleVideo + "scanVideo.do?";

    /**
     * Built on the message module, not the video module its name suggests, and calls
     * commentMsgList.do.
     */
    public static final String API_Video_Common_List =
            URL + APP_ModuleMsg + "commentMsgList.do?";

    /** 提交一个评论*/
    public static final String API_Comment_AddComment =
            URL + APP_ModuleComment + "addComment.do?";

    /**
     * API_Comment_VideoComments_With_Total, below, reaches a different action in the same module,
     * videoCommentsForApp.do.
     */
    public static final String API_Comment_VideoComments =
            URL + APP_ModuleComment + "videoComments.do?";

    public static final String API_Comment_VideoComments_With_Total =
            URL + APP_ModuleComment + "videoCommentsForApp.do?";

    public static final String API_Comment_PraiseComment =
            URL + APP_ModuleComment + "praiseComment.do?";

    public static final String API_Comment_CommentChildren =
            URL + APP_ModuleComment + "commentChildren.do?";

    /**
     * Holds exactly the same address as API_Comment_CommentChildren, so both names reach
     * commentChildren.do and each changes only when its own line is edited.
     */
    public static final String API_Comment_Child_VideoComments =
            URL + APP_ModuleComment + "commentChildren.do?";

    public static final String API_Video_SysMsg_List =
            URL + APP_ModuleMsg + "sysMsgList.do?";

    public static final String API_Video_Praise_List =
            URL + APP_ModuleMsg + "myVideoPraiseList.do?";

    /**
     * Calls userFansList.do in the message module; API_Follow_GetFansList reaches a different
     * action, getUserFansList.do, in the follow module.
     */
    public static final String API_Video_Fan_List =
            URL + APP_ModuleMsg + "userFansList.do?";

    /** 获取关注用户列表信息，再详情的信息为用*/
    public static final String API_Follow_GetFollowList =
            URL + APP_ModuleFollow + "getUserFollowList.do?";

    /**
     * All four follow-module endpoints end with "?", so callers append their parameters directly.
     */
    public static final String API_Follow_GetFocusList =
            URL + APP_ModuleFollow + "getUserFocusList.do?";

    public static final String API_Follow_GetFansList =
            URL + APP_ModuleFollow + "getUserFansList.do?";

    public static final String API_Follow_FocusUser =
            URL + APP_ModuleFollow + "focusUser.do?";

    public static final String API_Video_MyMsg_Count =
            URL + APP_ModuleMsg + "myMsgCount.do?";

    /** 查询关键词 */
    public static final String API_KeyWord_Search =
            URL + APP_ModuleSearch + "search.do";

    /**
     * None of the three ad-module endpoints ends with "?".
     */
    public static final String API_RandomAd_Info =
            URL + APP_ModuleAd + "randomAd.do";

    public static final String API_CarouselAd_Info =
            URL + APP_ModuleAd + "getCarouselAds.do";

    public static final String API_Increase_User_Daily_View_Count =
            URL + APP_ModuleAd + "increaseUserDailyViewCount.do";

    /**
     * The three ranking endpoints share APP_ModuleRankList, so changing that path moves all of
     * them together.
     */
    public static final String API_Rank_List_Info =
            URL + APP_ModuleRankList + "rankingList.do";

    public static final String API_Hit_Support_User =
            URL + APP_ModuleRankList + "supportUser.do";

    public static final String API_Hit_Support_User_info =
            URL + APP_ModuleRankList + "getSupportInfo.do";

    /**
     * Built on APP_PUSH_ACTION, so it resolves to the message module path.
     */
    public static final String API_PUSH_DEVICE_ID =
            URL + APP_PUSH_ACTION + "updateDeviceAlias.do";

    public static final String API_GET_TASK_TOPIC_IDS =
            URL + APP_ModuleTopic + "getAddScoreTopics.do";

    /**
     * A whole address on the points host; it does not use APP_TASK_URL and has no module path or
     * ".do" action.
     */
    public static final String API_DO_TASK =
            "https://api.points.example/jdyp20";

    /**
     * Writes the shop module path inline instead of through a module constant, so a change to the
     * API prefix has to be made here as well.
     */
    public static final String API_MERCHANT_INFO =
            URL + "/jdy_app/api/shop/v1/AppShopAction!getShopInfo.do";//获取商家信息

    /**
     * APP_MERCHANT_COMMENT ends with "/" rather than "!", so here the action is its own path
     * segment: URL + "/jdy_app/api/mark/v1/markBusiness.do".
     */
    public static final String API_MERCHANT_SIGN =
            URL + APP_MERCHANT_COMMENT + "markBusiness.do";//商家签到

    public static final String API_MERCHANT_SIGN_STATUS =
            URL + APP_MERCHANT_COMMENT + "checkMark.do";//检验商家当前用户签到状态


    /**
     * 商家评论
     *
     * Business review
     */
    public static final String APP_MERCHANT =  "/jdy_app/api/think/v1/";

    /**
     * Uses the same "/"-ended style as the mark module, on the think module path held in
     * APP_MERCHANT.
     */
    public static final String API_MERCHANT_COMMENT_COUNT =
            URL + APP_MERCHANT + "getScoreCount.do";

    public static final String API_MERCHANT_COMMENT_LIST =
            URL + APP_MERCHANT + "getThinkList.do";

    public static final String API_MERCHANT_PUBLISH_COMMENT =
            URL + APP_MERCHANT + "addThink.do";


    /** 推荐商家的自述列表*/
    public static final String API_MERCHANT_RECOMMEND =
            URL + APP_ModuleVideo + "shopVideoList.do";

    public static final String API_Video_DualCatpture =
            URL + APP_ModuleVideo + "cooperativeShootingVideo.do";

    public static final String API_GETWELFARE_OFFICER =
            URL + APP_WELFARE_OFFICER + "getInfo.do";

    /**
     * The only endpoint built on APP_HOME_PAGE_ACTION.
     */
    public static final String API_ACTIVITY_ENTRACE =
            URL + APP_HOME_PAGE_ACTION + "getActivityEntraceInfo.do";

    /**
     * The points endpoints join APP_TASK_URL, which ends in "/", with a literal carrying both the
     * action class and the method after "!", so they do not depend on URL at all.
     */
    public static final String API_POINTS_SHOP =
            APP_TASK_URL + "duibaApiAction!loginShop.do";

    public static final String API_GET_USER_CREDITS =
            APP_TASK_URL + "duibaApiAction!getCredits.do";

    public static final String API_GET_TASK_PROGRESS =
             APP_TASK_URL + "duibaApiAction!taskProgress.do";

    /** 查询更新版本 */
    public static final String API_UPDATE_VERSION =
            URL + APP_UPDATE_VERSION + "checkVersion.do";

    /**
     * Both the topic video page here and API_Topic_Videos_Page below return videos for topics, but
     * this one is served by the video module and that one by the topic module.
     */
    public static final String API_Video_With_Topic =
            URL + APP_ModuleVideo + "getPublishedVideoWithTopicPage.do";

    public static final String API_Video_GetHotAndTags =
            URL + APP_ModuleVideo + "heatAndTags.do";

    /**
     * The topic detail, page, grid and recommendation calls all share APP_ModuleTopic.
     */
    public static final String API_Topic_Detail =
            URL + APP_ModuleTopic + "getTopicDetail.do";

    public static final String API_Topic_Videos_Page =
            URL + APP_ModuleTopic + "getTopicVideosPage.do";

    public static final String API_Six_Grid_Topics =
            URL + APP_ModuleTopic + "getSixGridTopics.do";

    public static final String API_Recommended_Topics =
            URL + APP_ModuleTopic + "getRecommendedTopics.do";

    public static final String API_Audio_Info =
            URL + APP_ModuleAudio + "getAudioInfo.do";

    /**
     * Built on APP_IM_ACTION, not APP_CHAT, though both hold the same text.
     */
    public static final String API_CHECK_USER_ONLINE =
            URL + APP_IM_ACTION + "checkUserOnline.do";

    public static final String API_Add_Audio_Use_Count =
            URL + APP_ModuleAudio + "addAudioUseCount.do";

    public static final String API_Video_GET_SINGLE_VIDEO_INFO =
            URL + APP_ModuleVideo + "singleVideoInfo.do";
}
