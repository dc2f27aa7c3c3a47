/*
 * Collects the program's shared constants: string keys and int codes, grouped under section
 * comments for device info, user info, SMS login, comments, paging, reporting, sharing, ads, audio
 * use and request codes. There is no logic here; other code reads these fields directly. Several
 * keys hold identical strings, for example "lastOrder", "pageSize", "keys", "targetType",
 * "targetId", "videoId", "topicId", "audioId" and "type". Wherever one map or bundle holds them,
 * such keys address the same entry. Most fields are static final, but four photo codes and the
 * edit duration are plain static fields that can be reassigned at run time.
 */
package com.veltatix.photo.utils;

/**
 * The class has only static members and needs no instance. BeautyType is a non-static inner class,
 * but its int constants are compile-time constants, so they are read as
 * Constants.BeautyType.ADVANCE_1 without any object.
 */
public class Constants {
    /**
     * 缺省的时间线特效包名（空）
     */
    public static final String NO_FX = "None";
    /**
     * 无时间控制
     */
    public final static int TIMEMODE_NONE = 0;
    /**
     * 重复播放
     */
    public final static int TIMEMODE_REPEAT = 1;
    /**
     * 慢放
     */
    public final static int TIMEMODE_SLOW = 2;
    /**
     * 倒放
     */
    public final static int TIMEMODE_REVERSE = 3;
    /**
     * 美颜类型
     */
    public class BeautyType {
        //1简单美化
        public static final int ADVANCE_1 = 0;
        //2专业美化
        public static final int ADVANCE_2 = 1;
        //3影视美化
        public static final int ADVANCE_3 = 2;
    }

    /**
     * 素材的相关信息
     */
    public static final String MaterialAspectRatio = "supportedAspectRatio";
    /**
     * MaterialType holds "type", the same string as KEY_LIST_TYPE further down, so the two keys
     * can't be told apart inside one map.
     */
    public static final String MaterialType = "type";
    public static final String MaterialCategory = "category";


    /**
     *设备信息
     */
    public static final String KEY_APPID = "appId";
    /**
     * KEY_RELEASE_VALUE is a fixed literal paired by name with KEY_RELEASE; it changes only when
     * this line is edited.
     */
    public static final String KEY_RELEASE = "release";
    public static final String KEY_RELEASE_VALUE = "1.51";
    public static final String KEY_APP_NUM = "app_num";
    /*---------------------------------------------------------------------*/
    //tab栏各模块的索引
    public static final int FOLLOW_INDEX = 1;
    /**
     * The four tab indices run 0 to 3 with the home page first and follow second, which is not
     * declaration order. INVALID_PAGE_INDEX (-1) lies outside that range, and REACH_TOP_INDEX
     * shares 0 with the home page tab.
     */
    public static final int HOMEPAGE_INDEX = 0;
    public static final int MESSAGE_INDEX = 2;
    public static final int MINE_INDEX = 3;
    //默认值，无效的
    public static final int INVALID_PAGE_INDEX = -1;
    //回到顶部的索引
    public static final int REACH_TOP_INDEX = 0;
    /*---------------------------搜索类型---------------------------------------*/
    //搜索人
    public static final int SEARCH_TYPE_USER = 1;
    //搜索视频
    public static final int SEARCH_TYPE_VIDEO = 2;
    //搜索话题
    public static final int SEARCH_TYPE_TOPIC = 3;

    //搜索位置
    public static final int SEARCH_TYPE_LOCATION = 4;

    //搜索音频
    public static final int SEARCH_TYPE_AUDIO = 5;

    //@人
    public static final int SEARCH_TYPE_AT = 6;

    /*---------------------------user info 信息关键字---------------------------------------*/
    public static final String KEY_USER_AREA_NAME = "user_area_name";
    public static final String KEY_USER_AREAIDS = "user_area_id";
    //生日
    public static final String KEY_USER_BIRTHDAY = "user_birthday";
    public static final String KEY_USER_MEMO = "user_momo";
    public static final String KEY_USER_ICON  = "user_icon";
    //分页排序字段
    public static final String KEY_LAST_ORDER = "lastOrder";
    //用户uuid
    public static final String KEY_UUID       = "uuid";

    /*---------------------------system---------------------------------------*/
    public static final String KEY_UPDATE_USERKEY   = "key";
    /**
     * KEY_UPDATE_USERKEY and KEY_UPDATE_USERVALUE form a key/value name pair. KEY_USER_KYES holds
     * "keys", the same string as KEY_VIDEO_KYES.
     */
    public static final String KEY_UPDATE_USERVALUE = "value";
    public static final String KEY_USER_KYES        = "keys";

    /*---------------------------短信登录信息---------------------------------------*/
    public static final String KEY_SYS_CODE = "smsCode";
    /**
     * The SMS login keys mix camelCase values such as "nonce", "timestamp" and "registeredToken"
     * with snake_case values such as "visitor_seed", "check_sum" and "nick_name". String keys
     * match by exact equality, so each must be used with precisely the spelling held here.
     */
    public static final String KEY_NONCE    = "nonce";
    public static final String KEY_TIMESTAMP="timestamp";
    /**
     * KEY_USER_ID ("userId") differs from UserId ("UserId") only in case, so the two are different
     * entries in any map.
     */
    public static final String KEY_USER_ID  = "userId";
    public static final String KEY_REGISTERED  = "registered";
    public static final String KEY_VISITOR_SEED = "visitor_seed";
    /**
     * The four duration keys each name one user tier (common, blue V, yellow V, system), and their
     * names line up with the AUTH_TYPE codes below.
     */
    public static final String KEY_COMMON_USER_DURATION    = "common_user_duration";
    public static final String KEY_BLUE_V_DURATION    = "blue_v_user_duration";
    public static final String KEY_YELLOW_V_DURATION    = "yellow_v_user_duration";
    public static final String KEY_SYS_USER_DURATION    = "system_user_duration";
    public static final String KEY_USER_JSON_URL_HOST   = "user_json_url_host";
    public static final String KEY_PHONE   ="phone";
    public static final String KEY_CHAT_TOKEN="chatToken";
    public static final String KEY_REGISTERED_TOKEN = "registeredToken";
    public static final String KEY_VISITOR_TOKEN    = "visitorToken";
    public static final String KEY_SEED = "seed";
    public static final String KEY_CHECH_SUM = "check_sum";
    public static final String KEY_NICK_NAME    = "nick_name";
    public static final String KEY_GENDER   = "gender";
    public static final String KEY_VERSION  = "version";

    /*---------------------------评论内容---------------------------------------*/
    //视频ID
    public static final String KEY_VIDEO_ID    ="videoId";
    //帖子内容,标签描述
    public static final String KEY_COMMENT     ="comment";
    /**
     * KEY_PAGE_SIZE has the same value as KEY_USER_PAGESIZE, so either field addresses one entry.
     */
    public static final String KEY_PAGE_NUM    ="pageNum";
    public static final String KEY_PAGE_SIZE   ="pageSize";
    public static final String KEY_PARENT_ID   ="parentId";
    public static final String KEY_COMMENT_ID  ="commentId";
    public static final String KEY_SUB_PAGE_SIZE    ="subPageSize";
    public static final String KEY_TO_USER_ID       ="toUserId";
    /**
     * KEY_COMMENT_AT_INFO ("atInfo") is a separate key from COMMENT_CONTENT_AT
     * ("commentContentAt") further down.
     */
    public static final String KEY_COMMENT_AT_INFO  ="atInfo";
    //一级评论
    public static final String KEY_TOP_LEVEL_ONE_COMMENT_Id="topLevelOneCommentId";
    //二级评论
    public static final String KEY_TOP_LEVEL_TWO_COMMENT_ID="topLevelTwoCommentId";
    /**
     * The level-one id, the level-two id and the level-two parent id together place an item in a
     * two-level comment thread.
     */
    public static final String KEY_TOP_LEVEL_TWO_PARENT_COMMENT_ID="topLevelTwoParentCommentId";
    //评论图片
    public static final String KEY_COMMENT_IMAGE_FILEPATH = "imageFilePath";
    public static final String KEY_COMMENT_IMAGE_WIDTH    = "imageWidth";
    public static final String KEY_COMMENT_IMAGE_HEIGHT   = "imageHeight";
    public static final String KEY_COMMENT_IMAGE_URL      = "imageUrl";
    /**
     * KEY_TOPIC_ID holds "topic_id", while KEY_SHARE_TOPIC_ID and RANDOMAD_TOPICID hold "topicId";
     * the two spellings are different keys.
     */
    public static final String KEY_TOPIC_ID     = "topic_id";
    public static final String VIDEO_ITEM       = "video_item";

    /**
     * KEY_VIDEO_IDS and KEY_USER_IDS are plural counterparts of the single-id keys. KEY_VIDEO_KYES
     * repeats the "keys" value of KEY_USER_KYES.
     */
    public static final String KEY_VIDEO_IDS    = "videoIds";
    public static final String KEY_VIDEO_KYES   = "keys";
    public static final String KEY_VIDEO_JSON_URL_HOST="videoJsonUrlHost";
    public static final String KEY_USER_IDS     = "userIds";
    public static final String KEY_ICON_JSON_URL_HOST="userIconUrlHost";

    public static final String KEY_AUDIO_ID     = "audioId";
    /**
     * By name, this key pairs with the AUDIO_USETYPE codes 11 to 15 declared below.
     */
    public static final String KEY_AUDIO_Use_Type = "useType";
    public static final String KEY_Threshold    = "threshold";
    /**
     * KEY_USER_LASTORDER repeats KEY_LAST_ORDER's value "lastOrder", and so does
     * RANDOMAD_LAST_ORDER.
     */
    public static final String KEY_USER_LASTORDER= "lastOrder";
    public static final String KEY_STATE        = "state";
    /**
     * By name, this key pairs with MESSAGE_TYPE_SYSTEM_MSG (1) and
     * MESSAGE_TYPE_OFFICIAL_ACTIVITY_MSG (2) below.
     */
    public static final String KEY_MESSAGE_TYPE    = "msgType";
    public static final String IMAGETYPE = "imagetype";
    /**
     * This tag, like the upload_ tags further down, holds a value equal to its own field name, so
     * a tag string leads back to exactly one constant.
     */
    public static final String upload_video_getUploadAccessFromHttp = "upload_video_getUploadAccessFromHttp";
    public static final String KEY_USER_PAGESIZE = "pageSize";
    /**
     * ConversationActivity and LikeActivity hold their own field names as values. Compare
     * commonActivity, whose value is "CommentActivity".
     */
    public static final String ConversationActivity = "ConversationActivity";
    public static final String LikeActivity = "LikeActivity";
    public static final String COMMENT_CONTENT = "commentContent";
    //@用户
    public static final String KEY_CONTACTS_AT_ID   = "contacts_at_id";

    public static final String UPDATE_INFOS = "update_infos";
    public static final String Setting_Activity = "Setting_Activity";

    /*---------------------------分页---------------------------*/
    public static final int FOLLOW_PAGE_INDEX = 1;

    /*---------------------------个人信息---------------------------------------*/
    public static final String KEY_USER_FILE_PATH   = "user_file_path";
    public static final String UserId   = "UserId";
    public static final String COME_FROM_PUSH   = "com_from_push";
    public static final String WebUrl   = "webUrl";
    public static final String WebTitle = "webTitle";
    public static final String position = "position";
    public static final String PHOTOURL = "photourl";
    public static final String PHOTO_BROAD = "photo";
    public static final String LocationEntriy = "locationEntriy";
    public static final String KEY_ACTION   = "action";
    public static final String KEY_NEED_HEAT        = "needHeat";
    public static final String KEY_PLATFORM     = "platform";
    public static final String KEY_LOCATION     = "areaCode";
    public static final String KEY_SEARCH_KEYWORD   = "keyword";
    public static final String KEY_SEARCH_TYPE  = "searchType";
    /**
     * Only 1 means success. The blacklist codes are negative and distinct (-401 system, -402
     * user), so a check for a value greater than 0 separates success from both of them.
     */
    public static final int REQUEST_RETURN_CODE_SUCCESS = 1;
    public static final int REQUEST_RETURN_CODE_SYSTEM_BLACKLIST = -401;
    public static final int REQUEST_RETURN_CODE_USER_BLACKLIST = -402;
    public static final String SearchActivity = "SearchActivity";
    /**
     * These are request codes 101, 102, 104 and 105. Code 103 is taken by EDITFROMMAIN below, so
     * all five stay distinct.
     */
    public static final int MODIFYAOTOGRAPH = 101;
    public static final int MODIFYNICKNAME = 102;
    public static final int SELECTLOCATION = 104;
    public static final int MODIFY_ID_NAME = 105;
    public static final String hasFocused = "hasFocused";

    /**
     * AUTH_TYPE codes run 0 to 3: normal is 0, yellow V is 1, blue V is 2 and official is 3.
     */
    public static final String KEY_AUTH_TYPE = "auth_type";
    public static final int AUTH_TYPE_NORMAL = 0;
    public static final int AUTH_TYPE_YELLOW_V = 1;
    public static final int AUTH_TYPE_BLUE_V = 2;
    public static final int AUTH_TYPE_OFFICIAL = 3;

    public static final String KEY_FORWARD_TO = "forwardTo";
    /**
     * Welfare_Officer holds "WelfareOfficer", a different string from
     * MESSAGE_EVENT_WELFARE_OFFICER ("welfare_officer"). The two are separate keys even though
     * they share a theme.
     */
    public static final String Welfare_Officer = "WelfareOfficer";

    /**
     * These are event names for the message module. A receiver must compare against the exact
     * value held in each field.
     */
    public static final String Message_Event_Message_UnRead_Number = "message_unread_number";
    public static final String Message_Event_Message_Followers    = "message_followers";
    public static final String Message_Event_Message_Liked   = "message_liked";
    public static final String Message_Event_Message_Comment = "message_comment";
    public static final String Message_Event_Message_Systen_Message = "message_system_message";
    public static final String Message_Event_Message_Activity_message  = "message_activity_message";
    public static final String Message_Event_Message_Push_Refresh_Unread  = "message_push_refresh_unread ";
    /**
     * Message type 1 is a system message and 2 is an official activity message; no 0 is defined
     * here.
     */
    public static final int MESSAGE_TYPE_OFFICIAL_ACTIVITY_MSG = 2;
    public static final int MESSAGE_TYPE_SYSTEM_MSG = 1;
    /**
     * The screen name "LoginSystem_Activity" and the event "LoginSystem" differ, so the two
     * strings can't match each other.
     */
    public static final String LoginSystem_Activity = "LoginSystem_Activity";
    public static final String Message_Event_LoginSystem = "LoginSystem";
    public static final String Message_Event_ChangeArea = "ChangeArea";
    public static final String Message_Event_QuitSystem = "QuitSystem";
    //话题分享
    public static final int SHARE_TOPIC_TYPR = 1;
    //单聊用户分享
    public static final int SHARE_USER_TYPR = 2;
    //热门话题推荐分享
    public static final int SHARE_TOPIC_RECOMMEND_TYPR = 3;
    //热榜分享
    public static final int SHARE_HIT_LIST_TYPR = 4;
    /**
     * reachTopFragment sits among the share codes. Those codes run 1 to 6 with no gaps: topic 1,
     * user 2, recommended topic 3, hit list 4, video 5, welfare officer 6.
     */
    public static final String reachTopFragment = "ReachTopFragment";
    //视频推荐分享
    public static final int SHARE_VIDEO_TYPR = 5;
    //专属客服
    public static final int SHARE_Welfare_Officer_TYPR = 6;
    public static final String welfare_officer_share_count = "welfare_officer_share_count";
    public static final String ShareActivity = "ShareActivity";
    public static final String FromActivity = "fromActivity";
    //举报类型
    public static final String REPORT_TARGET_TYPR = "targetType";
    /**
     * REPORT_TARGET_TYPR holds "targetType" and REPORT_TARGET_ID holds "targetId", the same values
     * as SHARE_TYPR and SHARE_ID. Report and share therefore use identical field names for target
     * type and id.
     */
    public static final String REPORT_TYPE = "reportType";
    /**
     * These four photo codes are static but not final, so any code can reassign them. Because they
     * are not compile-time constants, they can't serve as switch case labels. Their values are
     * MINE_PHOTO 0, OTHER_PHOTO 1, MINE_BACKGROUNDPHOTO 2 and OTHER_BACKGROUNDPHOTO 3.
     */
    public static int MINE_BACKGROUNDPHOTO = 2;
    public static int MINE_PHOTO = 0;
    public static int OTHER_BACKGROUNDPHOTO = 3;
    public static int OTHER_PHOTO           = 1;

    //举报内容类型
    public static final String REPORT_TARGET_ID = "targetId";
    public static final String REPORT_DESCRIPTION = "description";
    //举报视频
    public static final int REPORT_VIDEO_TYPR = 1;
    //举报用户
    public static final int REPORT_USER_TYPR = 2;
    //举报话题评论
    public static final int REPORT_COMMENT_TYPR = 3;

    /**
     * SHARE_TYPR pairs by name with the share codes 1 to 6, and REPORT_TARGET_TYPR with the report
     * codes 1 to 3. The two sets overlap numerically: 1 is a topic among share codes but a video
     * among report codes.
     */
    public static final String SHARE_NAME = "targetName";
    public static final String SHARE_TYPR = "targetType";
    public static final String SHARE_ID = "targetId";
    public static final String SHARE_URL = "targetUrl";
    //@的随即字符
    public static final String AT_TAG = "@";
    //合拍变量名
    public static final String dualVideoPath = "dual_video_path";
    public static final String MEDIA_DATA = "mediaData";
    public static final String PageName = "PageName";
    //主页热门话题跳转页面
    public static final String TOPIC_SCENE_PATH = "topic/single";
    /**
     * The scene paths are relative, with no leading slash.
     */
    public static final String HIT_LIST_SCENE_PATH = "ranking/talent";
    //个人主页热门话题跳转页面
    public static final String USER_PAGE_SCENE_PATH = "personal/homepage";

    public static final String KEY_SHARED_END_TIMESTAMP = "end_timestamp";
    public static final String KEY_SHARED_START_TIMESTAMP = "start_timestamp";
    public static final String KEY_SHARED_AUTHOR_FILE_PATH = "author_file_path";
    public static final String KEY_SHARED_AUTHOR_FILE_URL = "author_file_url";
    public static final String KEY_UNCHECK_FILE_PATH = "uncheck_file_path";
    public static final String KEY_SHARE_TOPIC_ID = "topicId";
    public static final int HUMAN_AI_TYPE_MS = 1;
    public static final String upload_registerUploadInfo = "upload_registerUploadInfo";
    public static final String upload_requestUtils_postAsyn = "upload_requestUtils_postAsyn";
    public static final String upload_uploadCoverAndVideo = "upload_uploadCoverAndVideo";
    public static final String upload_video_compile_video = "upload_video_compile_video";
    /*---------------------------广告页面---------------------------------------*/
    //判断广告是否成功请求到数据
    public static final String RANDOMAD_IS_SUCCESS_REQUEST_DATA     = "isSuccessRequestData";
    //随机点赞的广告id
    public static final String RANDOMAD_AD_ID     = "adID";
    //随机点赞的广告名称
    public static final String RANDOMAD_ADNAME    = "randomAdName";
    //随机点赞的广告生效开始时间
    public static final String RANDOMAD_ENABLE_STARTDATE     = "randomEnableStartDate";
    //随机点赞的广告生效结束时间
    public static final String RANDOMAD_ENABLE_ENDDATE       = "randomEnableEndDate";
    //随机点赞的广告主题id
    public static final String RANDOMAD_TOPICID   = "topicId";
    //随机点赞出现的视频位置
    public static final String RANDOMAD_VIDEO_POSITION       = "randomVideoPostion";
    //随机点赞的广告主
    public static final String RANDOMAD_ADVERTISER           = "randomAdVertiser";
    //随机点赞的广告主联系方式
    public static final String RANDOMAD_ADVERTISER_CONTACT   = "randomAdVertiserContact";
    //展示广告视频id
    public static final String RANDOMAD_VIDEOID               = "videoId";
    //展示广告视频对应的bean
    public static final String RANDOMAD_VIDEODATA              = "videoData";
    //广告状态
    public static final String RANDOMAD_STATE = "randomState";
    //广告视频的最后排序字段
    public static final String RANDOMAD_LAST_ORDER      = "lastOrder";

    /**
     * RANDOMAD_TOPICID, RANDOMAD_VIDEOID and RANDOMAD_LAST_ORDER reuse the strings of
     * KEY_SHARE_TOPIC_ID, KEY_VIDEO_ID and KEY_LAST_ORDER.
     */
    public static final String RANDOMAD_IS_SUCCESS_DOWNLOAD     = "isSuccessDownload";

    /**
     * RANDOMAD_URL, RANDOMAD_VIDEO_LINK and RANDOMAD_FORWARD_URL are three distinct keys, so an
     * ad's addresses are held apart from each other.
     */
    public static final String RANDOMAD_TYPE                    = "adType";
    public static final String RANDOMAD_URL                     = "adUrl";
    public static final String RANDOMAD_FORWARD_TYPE            = "forwardType";
    public static final String RANDOMAD_VIDEO_LINK                    = "adVideoLink";
    public static final String RANDOMAD_FORWARD_URL             = "forwardUrl";
    public static final String RANDOMAD_FILENAME                = "randomAdfileName";
    /*---------------------------审核---------------------------------------*/
    public static final String ATTACHMENT_KEY_IS_CAPTURE_FILTER = "is_capture_filter";
    /**
     * AR_SCENE and MAX_FACES_RESPECT_MIN hold words separated by spaces rather than identifiers,
     * and they match only with the spaces included.
     */
    public static final String AR_SCENE = "AR Scene";
    /*----------------------- 精华，热榜话题 ------------------------------*/
    //分享为精华/热榜视频时的分页类型
    public static final String KEY_LIST_TYPE = "type";
    //名人推荐
    public static final int LIST_TYPE_FAMOUS_PEOPLE = 1;
    //热榜视频
    public static final int LIST_TYPE_HOT_LIST_VIDEO = 3;

    /*----------------------- 视频播放状态 ------------------------------*/
    public static final int video_play_hot_state_0 = 0;
    /**
     * The hot states are 0, 20 and 50. The threshold strings "20p" and "50p" below carry the same
     * two numbers.
     */
    public static final int video_play_hot_state_20 = 20;
    public static final int video_play_hot_state_50 = 50;

    /**
     * video_pubState and audio_pubState_Delete both equal -1, while audio_pubState_Off is 2.
     */
    public static final int video_pubState = -1;
    //音频已下架
    public static final int audio_pubState_Off = 2;
    //音频已删除
    public static final int audio_pubState_Delete = -1;
    public static final String MAX_FACES_RESPECT_MIN = "Max Faces Respect Min";
    //首页热门
    public static final String video_play_hot_threshold_20P = "20p";
    public static final String video_play_hot_threshold_50P = "50p";
    /**
     * All three agreement pages share one scheme and host, so moving the host means editing all
     * three lines.
     */
    public static final String html_userAgreement ="http://www.service-site.example/userAgreement.html";
    public static final String html_privacyPolicy = "http://www.service-site.example/privacyPolicy.html";
    public static final String html_protectionGuidelines ="http://www.service-site.example/protectionGuidelines.html";
    //网页JS交互对象名
    public static final String javaScriptObjectName = "android";

    //专属客服
    public static final String WELFARE_OFFICER_HTML_SUFFIX = "mi/welfareofficer.jsp";

    public static final String USER_INFO ="userInfo";
    public static final String STARTUP_ADPAGEACTIVITY = "Startup_AdPageActivity";
    /**
     * commonActivity holds "CommentActivity", not its own field name.
     */
    public static final String commonActivity = "CommentActivity";
    public static final String audioId = "audioId";
    public static final String MusicDetailActivity = "MusicDetailActivity";
    /**
     * The rule matches '#' followed by one or more CJK ideographs in U+4E00 to U+9FA5, ASCII
     * letters or digits. For example, in "#abc1 x" the match is "#abc1". Underscores are excluded,
     * so "#a_b" matches only "#a", and a lone "#" matches nothing.
     */
    public static final String TOPIC_MATCH_RULE = "#[\\u4E00-\\u9FA5a-zA-Z0-9]+";
    /**
     * This pattern matches a whole string of at least one character whose last character is not
     * '#', a CJK ideograph, a letter or a digit. "#abc " matches because it ends in a space;
     * "#abc" does not, and neither does an empty string. Without DOTALL, '.' does not cross line
     * breaks, so a string with an earlier newline fails a full match.
     */
    public static final String TOPIC_MATCH_LAST_CHARACTER = "^.*[^#\\u4E00-\\u9FA5a-zA-Z0-9]$";
    // 音频用途，进入音频详情页
    public static final int AUDIO_USETYPE_ENTER_MUSICDETAIL = 11;
    // 音频用途，音频播放
    public static final int AUDIO_USETYPE_MUSIC_PLAY = 12;
    // 音频用途，拍摄页音频
    public static final int AUDIO_USETYPE_MUSIC_CAPTURE = 13;
    // 音频用途，拍摄页选择音频
    public static final int AUDIO_USETYPE_SELECT_MUSIC_FROM_CAPTURE = 14;
    // 音频用途，剪辑页选择音频
    public static final int AUDIO_USETYPE_SELECT_MUSIC_FROM_EDIT = 15;
    public static final String KEY_DEVID = "devId";
    /**
     * KEY_TOKEN holds "api_token", which is distinct from KEY_CHAT_TOKEN, KEY_REGISTERED_TOKEN and
     * KEY_VISITOR_TOKEN above.
     */
    public static final String KEY_TOKEN = "api_token";
    //评论@功能的参数
    public static final String COMMENT_CONTENT_AT = "commentContentAt";
    public static final String COMMENT_SHOW_IMAGE = "commentShowImage";
    public static final String COMMENT_IMAGE_INFO = "commentImageInfo";
    /**
     * The values are "FansActivity" and "FocusActivity", without the My prefix of the field names.
     */
    public static final String MyFansActivity = "FansActivity";
    public static final String MyFocusActivity = "FocusActivity";
    public static final String KEY_SUPPORT_ACTION   = "supportAction";
    /**
     * Function codes run 0 to 4. MAIN_FUNCTION_DUAL_CAPTURE below equals DUAL_CAPTURE (1).
     */
    public static final int CAPTURE = 0;
    public static final int DUAL_CAPTURE = 1;
    public static final int EDIT_VIDEO = 2;
    public static final int EDIT_PHOTO = 3;
    public static final int UPLOAD = 4;
    public static final int MAIN_FUNCTION_DUAL_CAPTURE = 1;

    //最大编辑时长（微秒）
    public static long mMaxEditDuration = 60 * 1000 * 1000;
    /**
     * The edit duration above works out as 60 * 1000 * 1000 = 60,000,000 microseconds, which is 60
     * seconds; the product fits in int before widening to long. FROMCLIPEDITACTIVITYTOVISIT and
     * VIDEODEAIL_REQUESTCODE both equal 1002, so a handler receiving both can't tell them apart by
     * code. The values 1001, 1003, 1004 and 103 each occur once among these codes.
     */
    public static final int FROMMAINACTIVITYTOVISIT = 1001;
    public static final int FROMCLIPEDITACTIVITYTOVISIT = 1002;
    public static final int VIDEODEAIL_REQUESTCODE = 1002;
    public static final int EDITFROMMAIN = 103;
    public static final int FROMPICINPICACTIVITYTOVISIT = 1003;
    public static final int FROM_PHOTO_ALBUM_ACTIVITY_TO_VISIT = 1004;
    public static final String KEY_PIC_CODE = "picCode";
    /**消息处理事件*/
    public static final String MESSAGE_EVENT_SAVE_DRAFT = "saveDraft";
    /**
     * MESSAGE_EVENT_FILE_UPLOAD holds "start_upload", not a name derived from the field.
     */
    public static final String MESSAGE_EVENT_FILE_UPLOAD = "start_upload";
    public static final String MESSAGE_EVENT_WELFARE_OFFICER = "welfare_officer";
    //用来做页面回传控制
    public static final String KEY_VISITOR_USER_ID = "visitor_userId";
    /**
     * The visitor_ keys repeat the user id, file path and user info keys with a visitor_ prefix,
     * so these entries stay apart from the unprefixed ones.
     */
    public static final String KEY_VISITOR_USER_FILE_PATH = "visitor_user_file_path";
    public static final String KEY_VISITOR_USER_INFO = "visitor_user_info";

    /**
     * The value 2 also appears as EDIT_VIDEO and SHARE_USER_TYPR. These codes are unique only
     * within their own set.
     */
    public static final int SELECT_VIDEO_FROM_PHOTO_ALBUM = 2;
    public static final long CLIP_LABEL_DELAY_TIME = 100;

    public static final int TOPIC_FORWARD_TYPE =1;
}
