package com.melneto.codeceshi;

/**
 * 资源 ID 常量
 */
@SuppressWarnings("all")
public final class R {

	public static final class style {
		public static final int srec_common_dialog = 2131034112;

		public static final int UnityThemeSelector = 2131034113;

		public static final int UnityThemeSelector_Translucent = 2131034114;

	}

	/**
	 * 文本
	 */
	public static final class string {
		public static final int app_name = 2130903399;

		public static final int srec_add_comment = 2130903090;

		public static final int srec_app_installed = 2130903075;

		public static final int srec_audio_commentate = 2130903204;

		public static final int srec_audio_narration = 2130903135;

		public static final int srec_back = 2130903218;

		public static final int srec_bind_the_platform = 2130903200;

		public static final int srec_binded_platforms = 2130903194;

		public static final int srec_bine_phone = 2130903141;

		public static final int srec_bine_phone_x = 2130903142;

		public static final int srec_by_x = 2130903190;

		public static final int srec_cache_cleared = 2130903199;

		public static final int srec_cache_size_x = 2130903198;

		public static final int srec_can_not_find_share_platform = 2130903153;

		public static final int srec_can_not_find_smssdk = 2130903148;

		public static final int srec_cancel = 2130903224;

		public static final int srec_cancel_following = 2130903133;

		public static final int srec_change_password_title = 2130903201;

		public static final int srec_change_psw = 2130903140;

		public static final int srec_change_psw_failed = 2130903147;

		public static final int srec_clear_cache = 2130903196;

		public static final int srec_click_for_next_page = 2130903093;

		public static final int srec_close = 2130903097;

		public static final int srec_comment = 2130903091;

		public static final int srec_comment_can_not_be_empty = 2130903168;

		public static final int srec_comments_title = 2130903155;

		public static final int srec_content_can_not_be_changed_on_uploading = 2130903192;

		public static final int srec_create_account = 2130903111;

		public static final int srec_default = 2130903170;

		public static final int srec_del_video_tip = 2130903211;

		public static final int srec_delete = 2130903219;

		public static final int srec_download_game = 2130903087;

		public static final int srec_downloading = 2130903074;

		public static final int srec_downloads = 2130903180;

		public static final int srec_duration_of_video_must_longger_than_x_secends = 2130903215;

		public static final int srec_duration_title = 2130903202;

		public static final int srec_edit = 2130903230;

		public static final int srec_edit_avatar = 2130903197;

		public static final int srec_edit_profile = 2130903101;

		public static final int srec_edit_share_title = 2130903220;

		public static final int srec_error_desc_400 = 2130903040;

		public static final int srec_error_desc_401 = 2130903041;

		public static final int srec_error_desc_402 = 2130903042;

		public static final int srec_error_desc_403 = 2130903043;

		public static final int srec_error_desc_404 = 2130903044;

		public static final int srec_error_desc_405 = 2130903045;

		public static final int srec_error_desc_406 = 2130903046;

		public static final int srec_error_desc_407 = 2130903047;

		public static final int srec_error_desc_408 = 2130903048;

		public static final int srec_error_desc_409 = 2130903049;

		public static final int srec_error_desc_410 = 2130903050;

		public static final int srec_error_desc_411 = 2130903051;

		public static final int srec_error_desc_412 = 2130903052;

		public static final int srec_error_desc_413 = 2130903053;

		public static final int srec_error_desc_414 = 2130903054;

		public static final int srec_error_desc_415 = 2130903055;

		public static final int srec_error_desc_416 = 2130903056;

		public static final int srec_error_desc_417 = 2130903057;

		public static final int srec_error_desc_418 = 2130903058;

		public static final int srec_error_desc_419 = 2130903059;

		public static final int srec_error_desc_420 = 2130903060;

		public static final int srec_error_desc_421 = 2130903061;

		public static final int srec_error_desc_422 = 2130903062;

		public static final int srec_error_desc_423 = 2130903063;

		public static final int srec_error_desc_424 = 2130903064;

		public static final int srec_error_desc_425 = 2130903065;

		public static final int srec_error_desc_500 = 2130903066;

		public static final int srec_facebook = 2130903151;

		public static final int srec_faile_to_play = 2130903078;

		public static final int srec_faile_to_play_try_skip_out = 2130903079;

		public static final int srec_failed_to_start_cam = 2130903209;

		public static final int srec_failed_to_start_mic = 2130903208;

		public static final int srec_fans = 2130903102;

		public static final int srec_file_size = 2130903223;

		public static final int srec_fluent = 2130903070;

		public static final int srec_follow = 2130903088;

		public static final int srec_follow_ta = 2130903114;

		public static final int srec_following = 2130903104;

		public static final int srec_game_info = 2130903177;

		public static final int srec_game_starrs = 2130903179;

		public static final int srec_go_signup = 2130903108;

		public static final int srec_hd = 2130903072;

		public static final int srec_hot = 2130903185;

		public static final int srec_info = 2130903077;

		public static final int srec_info_slectvideo = 2130903212;

		public static final int srec_info_tip = 2130903210;

		public static final int srec_install_game = 2130903073;

		public static final int srec_len_of_nick_must_less_than_7_char_or_14_word = 2130903161;

		public static final int srec_len_of_nick_must_longer_than_2_char_or_3_word = 2130903160;

		public static final int srec_len_of_psw_must_longer_than_6 = 2130903159;

		public static final int srec_less_than_1_minute = 2130903092;

		public static final int srec_like_title = 2130903154;

		public static final int srec_load_video_failed = 2130903124;

		public static final int srec_local_video = 2130903222;

		public static final int srec_local_video_title = 2130903226;

		public static final int srec_manager = 2130903232;

		public static final int srec_min_comment_interval_is_5_sec = 2130903175;

		public static final int srec_more = 2130903229;

		public static final int srec_muxing = 2130903216;

		public static final int srec_my_following = 2130903115;

		public static final int srec_my_videos = 2130903183;

		public static final int srec_narration = 2130903134;

		public static final int srec_need_to_reupload = 2130903171;

		public static final int srec_network_disconnected = 2130903166;

		public static final int srec_new_psw = 2130903145;

		public static final int srec_new_psw_conf = 2130903146;

		public static final int srec_nickname_changed = 2130903163;

		public static final int srec_ok = 2130903225;

		public static final int srec_old_psw = 2130903144;

		public static final int srec_old_psw_is_empty = 2130903157;

		public static final int srec_operation_failed = 2130903068;

		public static final int srec_order_all_condition = 2130903121;

		public static final int srec_order_by_likes = 2130903187;

		public static final int srec_order_by_time = 2130903186;

		public static final int srec_order_like_most = 2130903120;

		public static final int srec_order_newest = 2130903118;

		public static final int srec_order_play_most = 2130903119;

		public static final int srec_original_quality = 2130903173;

		public static final int srec_other_setting = 2130903195;

		public static final int srec_password_changed = 2130903164;

		public static final int srec_password_is_needed = 2130903165;

		public static final int srec_pause_all = 2130903221;

		public static final int srec_play = 2130903076;

		public static final int srec_play_title = 2130903156;

		public static final int srec_player_comments = 2130903178;

		public static final int srec_popular_game = 2130903117;

		public static final int srec_popular_video = 2130903116;

		public static final int srec_psw_not_be_conf = 2130903158;

		public static final int srec_pull_to_refresh = 2130903137;

		public static final int srec_recbar_menu2 = 2130903213;

		public static final int srec_recbar_stop = 2130903214;

		public static final int srec_refreshing = 2130903139;

		public static final int srec_release_to_refresh = 2130903138;

		public static final int srec_report_success = 2130903095;

		public static final int srec_report_this_video = 2130903094;

		public static final int srec_request_page_url_failed = 2130903067;

		public static final int srec_retry = 2130903162;

		public static final int srec_save = 2130903069;

		public static final int srec_sd = 2130903071;

		public static final int srec_settings = 2130903184;

		public static final int srec_share = 2130903231;

		public static final int srec_share_a_video_clip = 2130903228;

		public static final int srec_share_cancel = 2130903100;

		public static final int srec_share_failed = 2130903098;

		public static final int srec_share_success = 2130903099;

		public static final int srec_share_to = 2130903089;

		public static final int srec_share_to_friends = 2130903176;

		public static final int srec_share_to_x = 2130903096;

		public static final int srec_share_video = 2130903122;

		public static final int srec_signin = 2130903105;

		public static final int srec_signin_failed = 2130903112;

		public static final int srec_signin_nick_hint = 2130903106;

		public static final int srec_signin_psw_conf_hint = 2130903110;

		public static final int srec_signin_psw_hint = 2130903107;

		public static final int srec_signout = 2130903143;

		public static final int srec_signup = 2130903109;

		public static final int srec_signup_failed = 2130903113;

		public static final int srec_sinaweibo = 2130903149;

		public static final int srec_strategy_guides = 2130903181;

		public static final int srec_take_pic_failed = 2130903130;

		public static final int srec_take_pic_from_alb = 2130903129;

		public static final int srec_take_pic_from_cam = 2130903128;

		public static final int srec_there_is_no_local_video = 2130903217;

		public static final int srec_there_is_no_share_platform = 2130903191;

		public static final int srec_trim = 2130903206;

		public static final int srec_trim_range_error = 2130903207;

		public static final int srec_unityrecoder_version_wrong = 2130903203;

		public static final int srec_update_avatar_failed = 2130903132;

		public static final int srec_upload = 2130903227;

		public static final int srec_upload_avatar_failed = 2130903131;

		public static final int srec_upload_failed = 2130903126;

		public static final int srec_upload_video = 2130903123;

		public static final int srec_uploaded = 2130903233;

		public static final int srec_uploading = 2130903127;

		public static final int srec_uploading_x = 2130903189;

		public static final int srec_video = 2130903103;

		public static final int srec_video_center = 2130903182;

		public static final int srec_video_commentate = 2130903205;

		public static final int srec_video_detail = 2130903234;

		public static final int srec_video_narration = 2130903136;

		public static final int srec_video_processing = 2130903174;

		public static final int srec_video_quality = 2130903169;

		public static final int srec_video_quality_play = 2130903193;

		public static final int srec_video_status_0 = 2130903081;

		public static final int srec_video_status_1 = 2130903082;

		public static final int srec_video_status_2 = 2130903083;

		public static final int srec_video_status_3 = 2130903084;

		public static final int srec_video_status_4 = 2130903085;

		public static final int srec_video_status_5 = 2130903086;

		public static final int srec_video_sum = 2130903188;

		public static final int srec_video_title_is_needed = 2130903172;

		public static final int srec_video_uploaded = 2130903125;

		public static final int srec_video_uploading_waited = 2130903235;

		public static final int srec_wechat = 2130903150;

		public static final int srec_wechatmoments = 2130903152;

		public static final int srec_yes = 2130903080;

		public static final int srec_you_are_not_in_wifi_envi = 2130903167;

		public static final int ssdk_alipay = 2130903313;

		public static final int ssdk_alipay_client_inavailable = 2130903263;

		public static final int ssdk_alipaymoments = 2130903314;

		public static final int ssdk_bluetooth = 2130903301;

		public static final int ssdk_cmcc = 2130903320;

		public static final int ssdk_cmcc_auth = 2130903383;

		public static final int ssdk_cmcc_exchange_account = 2130903385;

		public static final int ssdk_cmcc_get_vercode = 2130903395;

		public static final int ssdk_cmcc_loading_text = 2130903398;

		public static final int ssdk_cmcc_login_again = 2130903391;

		public static final int ssdk_cmcc_login_argree = 2130903388;

		public static final int ssdk_cmcc_login_grant = 2130903390;

		public static final int ssdk_cmcc_login_one_key = 2130903386;

		public static final int ssdk_cmcc_owner_number = 2130903384;

		public static final int ssdk_cmcc_phone_number = 2130903393;

		public static final int ssdk_cmcc_quick_login = 2130903397;

		public static final int ssdk_cmcc_send_again = 2130903396;

		public static final int ssdk_cmcc_send_sms_bar = 2130903392;

		public static final int ssdk_cmcc_terms_of_service = 2130903389;

		public static final int ssdk_cmcc_title_logon = 2130903387;

		public static final int ssdk_cmcc_ver_code = 2130903394;

		public static final int ssdk_dingding = 2130903317;

		public static final int ssdk_dont_keep_activitys_client = 2130903266;

		public static final int ssdk_douban = 2130903282;

		public static final int ssdk_dropbox = 2130903292;

		public static final int ssdk_email = 2130903277;

		public static final int ssdk_evernote = 2130903284;

		public static final int ssdk_facebook = 2130903273;

		public static final int ssdk_facebookmessenger = 2130903310;

		public static final int ssdk_facebookmessenger_client_inavailable = 2130903264;

		public static final int ssdk_flickr = 2130903290;

		public static final int ssdk_foursquare = 2130903287;

		public static final int ssdk_gender_female = 2130903331;

		public static final int ssdk_gender_male = 2130903330;

		public static final int ssdk_google_plus_client_inavailable = 2130903253;

		public static final int ssdk_googleplus = 2130903286;

		public static final int ssdk_instagram = 2130903294;

		public static final int ssdk_instagram_client_inavailable = 2130903256;

		public static final int ssdk_instapager_email_or_password_incorrect = 2130903309;

		public static final int ssdk_instapager_login_html = 2130903236;

		public static final int ssdk_instapaper = 2130903304;

		public static final int ssdk_instapaper_email = 2130903305;

		public static final int ssdk_instapaper_login = 2130903307;

		public static final int ssdk_instapaper_logining = 2130903308;

		public static final int ssdk_instapaper_pwd = 2130903306;

		public static final int ssdk_kaixin = 2130903276;

		public static final int ssdk_kakaostory = 2130903299;

		public static final int ssdk_kakaostory_client_inavailable = 2130903260;

		public static final int ssdk_kakaotalk = 2130903298;

		public static final int ssdk_kakaotalk_client_inavailable = 2130903259;

		public static final int ssdk_laiwang = 2130903311;

		public static final int ssdk_laiwang_client_inavailable = 2130903262;

		public static final int ssdk_laiwangmoments = 2130903312;

		public static final int ssdk_line = 2130903300;

		public static final int ssdk_line_client_inavailable = 2130903258;

		public static final int ssdk_linkedin = 2130903285;

		public static final int ssdk_meipai = 2130903318;

		public static final int ssdk_mingdao = 2130903297;

		public static final int ssdk_mingdao_share_content = 2130903324;

		public static final int ssdk_neteasemicroblog = 2130903281;

		public static final int ssdk_oks_cancel = 2130903242;

		public static final int ssdk_oks_confirm = 2130903244;

		public static final int ssdk_oks_contacts = 2130903245;

		public static final int ssdk_oks_multi_share = 2130903243;

		public static final int ssdk_oks_pull_to_refresh = 2130903246;

		public static final int ssdk_oks_refreshing = 2130903248;

		public static final int ssdk_oks_release_to_refresh = 2130903247;

		public static final int ssdk_oks_share = 2130903237;

		public static final int ssdk_oks_share_canceled = 2130903241;

		public static final int ssdk_oks_share_completed = 2130903240;

		public static final int ssdk_oks_share_failed = 2130903239;

		public static final int ssdk_oks_sharing = 2130903238;

		public static final int ssdk_pinterest = 2130903289;

		public static final int ssdk_pinterest_client_inavailable = 2130903255;

		public static final int ssdk_plurk = 2130903315;

		public static final int ssdk_pocket = 2130903303;

		public static final int ssdk_qq = 2130903288;

		public static final int ssdk_qq_client_inavailable = 2130903254;

		public static final int ssdk_qzone = 2130903269;

		public static final int ssdk_renren = 2130903275;

		public static final int ssdk_share_to_facebook = 2130903323;

		public static final int ssdk_share_to_googleplus = 2130903326;

		public static final int ssdk_share_to_mingdao = 2130903325;

		public static final int ssdk_share_to_qq = 2130903322;

		public static final int ssdk_share_to_qzone = 2130903321;

		public static final int ssdk_share_to_qzone_default = 2130903327;

		public static final int ssdk_share_to_youtube = 2130903329;

		public static final int ssdk_shortmessage = 2130903278;

		public static final int ssdk_sina_web_close = 2130903333;

		public static final int ssdk_sina_web_login_title = 2130903337;

		public static final int ssdk_sina_web_net_error = 2130903334;

		public static final int ssdk_sina_web_refresh = 2130903335;

		public static final int ssdk_sina_web_title = 2130903336;

		public static final int ssdk_sinaweibo = 2130903267;

		public static final int ssdk_sms_btn_next = 2130903340;

		public static final int ssdk_sms_btn_sende_voice = 2130903342;

		public static final int ssdk_sms_btn_submit = 2130903341;

		public static final int ssdk_sms_china = 2130903344;

		public static final int ssdk_sms_choose_country = 2130903369;

		public static final int ssdk_sms_code = 2130903347;

		public static final int ssdk_sms_country_search = 2130903370;

		public static final int ssdk_sms_dialog_btn_back = 2130903355;

		public static final int ssdk_sms_dialog_btn_cancel = 2130903352;

		public static final int ssdk_sms_dialog_btn_login = 2130903357;

		public static final int ssdk_sms_dialog_btn_ok = 2130903353;

		public static final int ssdk_sms_dialog_btn_sure = 2130903356;

		public static final int ssdk_sms_dialog_btn_wait = 2130903354;

		public static final int ssdk_sms_dialog_close_identify_page = 2130903362;

		public static final int ssdk_sms_dialog_confirm_des = 2130903359;

		public static final int ssdk_sms_dialog_confirm_title = 2130903358;

		public static final int ssdk_sms_dialog_error_code = 2130903363;

		public static final int ssdk_sms_dialog_error_des = 2130903361;

		public static final int ssdk_sms_dialog_error_desc_100 = 2130903373;

		public static final int ssdk_sms_dialog_error_desc_101 = 2130903374;

		public static final int ssdk_sms_dialog_error_desc_102 = 2130903375;

		public static final int ssdk_sms_dialog_error_desc_103 = 2130903376;

		public static final int ssdk_sms_dialog_error_desc_104 = 2130903377;

		public static final int ssdk_sms_dialog_error_desc_105 = 2130903378;

		public static final int ssdk_sms_dialog_error_desc_106 = 2130903379;

		public static final int ssdk_sms_dialog_error_desc_107 = 2130903380;

		public static final int ssdk_sms_dialog_error_desc_108 = 2130903381;

		public static final int ssdk_sms_dialog_error_desc_109 = 2130903382;

		public static final int ssdk_sms_dialog_error_title = 2130903360;

		public static final int ssdk_sms_dialog_login_success = 2130903366;

		public static final int ssdk_sms_dialog_net_error = 2130903371;

		public static final int ssdk_sms_dialog_send_success = 2130903365;

		public static final int ssdk_sms_dialog_smart_dec = 2130903368;

		public static final int ssdk_sms_dialog_smart_title = 2130903367;

		public static final int ssdk_sms_dialog_system_error = 2130903372;

		public static final int ssdk_sms_dialog_voice_text = 2130903364;

		public static final int ssdk_sms_input_code_hint = 2130903350;

		public static final int ssdk_sms_input_phone_hint = 2130903349;

		public static final int ssdk_sms_input_voice_code = 2130903351;

		public static final int ssdk_sms_login = 2130903338;

		public static final int ssdk_sms_phone = 2130903345;

		public static final int ssdk_sms_send_again = 2130903348;

		public static final int ssdk_sms_top_identify_text = 2130903339;

		public static final int ssdk_sms_top_text = 2130903346;

		public static final int ssdk_sms_zone = 2130903343;

		public static final int ssdk_sohumicroblog = 2130903279;

		public static final int ssdk_sohusuishenkan = 2130903280;

		public static final int ssdk_symbol_ellipsis = 2130903332;

		public static final int ssdk_telegram = 2130903319;

		public static final int ssdk_telegram_client_inavailable = 2130903265;

		public static final int ssdk_tencentweibo = 2130903268;

		public static final int ssdk_tumblr = 2130903291;

		public static final int ssdk_twitter = 2130903274;

		public static final int ssdk_use_login_button = 2130903328;

		public static final int ssdk_vkontakte = 2130903293;

		public static final int ssdk_website = 2130903250;

		public static final int ssdk_wechat = 2130903270;

		public static final int ssdk_wechat_client_inavailable = 2130903252;

		public static final int ssdk_wechatfavorite = 2130903272;

		public static final int ssdk_wechatmoments = 2130903271;

		public static final int ssdk_weibo_oauth_regiseter = 2130903249;

		public static final int ssdk_weibo_upload_content = 2130903251;

		public static final int ssdk_whatsapp = 2130903302;

		public static final int ssdk_whatsapp_client_inavailable = 2130903261;

		public static final int ssdk_yixin = 2130903295;

		public static final int ssdk_yixin_client_inavailable = 2130903257;

		public static final int ssdk_yixinmoments = 2130903296;

		public static final int ssdk_youdao = 2130903283;

		public static final int ssdk_youtube = 2130903316;

	}

	/**
	 * 复数
	 */
	public static final class plurals {
		public static final int srec_before_x_days = 2130968579;

		public static final int srec_before_x_hour = 2130968578;

		public static final int srec_before_x_minutes = 2130968577;

		public static final int srec_before_x_monthes = 2130968580;

		public static final int srec_before_x_years = 2130968581;

		public static final int srec_there_are_x_local_videos = 2130968582;

		public static final int srec_view_x_times = 2130968583;

		public static final int srec_x_videos = 2130968576;

	}

	/**
	 * ShareSDK相关控件
	 */
	public static final class id {
		public static final int ssdk_sina_web_title_id = 2131165184;

		public static final int ssdk_sms_id_clCountry = 2131165185;

		public static final int ssdk_sms_id_et_put_identify = 2131165191;

		public static final int ssdk_sms_id_ivSearch = 2131165189;

		public static final int ssdk_sms_id_iv_clear = 2131165192;

		public static final int ssdk_sms_id_llSearch = 2131165190;

		public static final int ssdk_sms_id_llTitle = 2131165188;

		public static final int ssdk_sms_id_ll_back = 2131165186;

		public static final int ssdk_sms_id_tv_title = 2131165187;

	}

	/**
	 * 图像/图片
	 */
	public static final class drawable {
		public static final int app_banner = 2130837504;

		public static final int app_icon = 2130837505;

		public static final int srec_add_comment_back_land = 2130837506;

		public static final int srec_audio_commentate = 2130837507;

		public static final int srec_back_arr = 2130837508;

		public static final int srec_back_arr_blue_base = 2130837509;

		public static final int srec_bine_phone = 2130837510;

		public static final int srec_checkbox_selector_base = 2130837511;

		public static final int srec_chooseno_base = 2130837512;

		public static final int srec_chooseok_base = 2130837513;

		public static final int srec_click_for_more = 2130837514;

		public static final int srec_comment_back = 2130837515;

		public static final int srec_commentate_bound = 2130837516;

		public static final int srec_comments = 2130837517;

		public static final int srec_comments_back_land = 2130837518;

		public static final int srec_crop_sb_item_back = 2130837519;

		public static final int srec_crop_sb_item_back_nor = 2130837710;

		public static final int srec_default_user_icon = 2130837520;

		public static final int srec_dialog_bg = 2130837712;

		public static final int srec_dislike = 2130837521;

		public static final int srec_download_land = 2130837522;

		public static final int srec_edit_profile_back = 2130837523;

		public static final int srec_edit_share_content_base = 2130837524;

		public static final int srec_fluency_back = 2130837525;

		public static final int srec_follow = 2130837526;

		public static final int srec_game_news_thumb_back = 2130837527;

		public static final int srec_gray_circle = 2130837528;

		public static final int srec_ic_menu_rotate = 2130837529;

		public static final int srec_like = 2130837530;

		public static final int srec_like_back = 2130837531;

		public static final int srec_like_liked_back = 2130837532;

		public static final int srec_local_video_narrator_back = 2130837533;

		public static final int srec_local_video_title_edit_back_base = 2130837534;

		public static final int srec_local_video_title_edit_et_back_base = 2130837535;

		public static final int srec_local_video_upload_back_base = 2130837536;

		public static final int srec_localvideo_land = 2130837537;

		public static final int srec_login_input_nick = 2130837538;

		public static final int srec_login_input_password = 2130837539;

		public static final int srec_logout = 2130837540;

		public static final int srec_main_share_progress = 2130837541;

		public static final int srec_myvideo_land = 2130837542;

		public static final int srec_offline_preview_more_base = 2130837543;

		public static final int srec_pause_video_base = 2130837544;

		public static final int srec_pause_video_icon_base = 2130837545;

		public static final int srec_photo_crop_bound = 2130837546;

		public static final int srec_photo_picker_alb_land = 2130837547;

		public static final int srec_photo_picker_bg_land = 2130837548;

		public static final int srec_photo_picker_cam_land = 2130837549;

		public static final int srec_plat_facebook_icon = 2130837550;

		public static final int srec_plat_sina_icon = 2130837551;

		public static final int srec_plat_tencent_icon = 2130837552;

		public static final int srec_plat_twitter_icon = 2130837553;

		public static final int srec_plat_wechat_session_icon = 2130837554;

		public static final int srec_plat_wechat_timeline_icon = 2130837555;

		public static final int srec_play_video_base = 2130837556;

		public static final int srec_play_video_circle_base = 2130837557;

		public static final int srec_play_video_icon_base = 2130837558;

		public static final int srec_profile_conf = 2130837559;

		public static final int srec_profile_conf_bg_land = 2130837560;

		public static final int srec_profile_conf_port = 2130837561;

		public static final int srec_profile_local_video_back = 2130837562;

		public static final int srec_profile_nick_bg_land = 2130837563;

		public static final int srec_prt_header_back = 2130837564;

		public static final int srec_pull_to_refresh = 2130837565;

		public static final int srec_raw_video_more = 2130837566;

		public static final int srec_recomm_play = 2130837567;

		public static final int srec_recomm_play_video_circle = 2130837568;

		public static final int srec_recomm_play_video_icon = 2130837569;

		public static final int srec_report_back = 2130837570;

		public static final int srec_report_cancel_back = 2130837571;

		public static final int srec_report_dim = 2130837711;

		public static final int srec_sb_close_base = 2130837572;

		public static final int srec_sb_info = 2130837573;

		public static final int srec_sb_item_back = 2130837574;

		public static final int srec_sb_item_back_nor = 2130837709;

		public static final int srec_sb_item_back_pre = 2130837708;

		public static final int srec_sb_play = 2130837575;

		public static final int srec_sb_share = 2130837576;

		public static final int srec_settings_land = 2130837577;

		public static final int srec_share_btn_back = 2130837578;

		public static final int srec_share_close_btn_back = 2130837579;

		public static final int srec_share_edit_back = 2130837580;

		public static final int srec_share_online_video = 2130837581;

		public static final int srec_share_panel_back = 2130837582;

		public static final int srec_share_share_back_left_bottom = 2130837583;

		public static final int srec_share_share_back_left_top = 2130837584;

		public static final int srec_share_share_back_right_bottom = 2130837585;

		public static final int srec_share_share_back_right_top = 2130837586;

		public static final int srec_share_thumb_back = 2130837587;

		public static final int srec_share_thumb_back_port = 2130837588;

		public static final int srec_share_video = 2130837589;

		public static final int srec_share_video_platforms_back = 2130837590;

		public static final int srec_show_less = 2130837591;

		public static final int srec_show_more = 2130837592;

		public static final int srec_show_oks = 2130837593;

		public static final int srec_signin_account_back = 2130837594;

		public static final int srec_signin_btn_back = 2130837595;

		public static final int srec_signout_btn_back = 2130837596;

		public static final int srec_start = 2130837597;

		public static final int srec_start_gray = 2130837598;

		public static final int srec_tick = 2130837599;

		public static final int srec_title_back_base = 2130837600;

		public static final int srec_ve_add_an = 2130837601;

		public static final int srec_ve_add_narration = 2130837602;

		public static final int srec_ve_add_vn = 2130837603;

		public static final int srec_ve_from = 2130837604;

		public static final int srec_ve_progress = 2130837605;

		public static final int srec_ve_progress_bg = 2130837606;

		public static final int srec_ve_share = 2130837607;

		public static final int srec_ve_to = 2130837608;

		public static final int srec_ve_trim_bg = 2130837609;

		public static final int srec_video_center_setting = 2130837610;

		public static final int srec_video_commentate = 2130837611;

		public static final int srec_video_detail_dislike = 2130837612;

		public static final int srec_video_detail_like = 2130837613;

		public static final int srec_video_fluency_fl_land = 2130837614;

		public static final int srec_video_fluency_fl_sel_land = 2130837615;

		public static final int srec_video_fluency_hd_land = 2130837616;

		public static final int srec_video_fluency_hd_sel_land = 2130837617;

		public static final int srec_video_fluency_or_land = 2130837618;

		public static final int srec_video_fluency_or_sel_land = 2130837619;

		public static final int srec_video_fluency_sd_land = 2130837620;

		public static final int srec_video_fluency_sd_sel_land = 2130837621;

		public static final int srec_video_item_comms_land = 2130837622;

		public static final int srec_video_item_left_bg_land = 2130837623;

		public static final int srec_video_item_likes_land = 2130837624;

		public static final int srec_video_item_likes_liked_land = 2130837625;

		public static final int srec_video_item_right_bottom_bg_land = 2130837626;

		public static final int srec_video_item_right_top_bg_land = 2130837627;

		public static final int srec_video_item_views_land = 2130837628;

		public static final int srec_vp_bar_fullscr = 2130837629;

		public static final int srec_vp_bar_toview = 2130837630;

		public static final int srec_vp_play_base = 2130837631;

		public static final int srec_vp_sb_bg = 2130837632;

		public static final int srec_vp_sb_bg_progress = 2130837633;

		public static final int srec_vp_sb_thumb = 2130837634;

		public static final int srec_vp_stop_base = 2130837635;

		public static final int ssdk_auth_title_back = 2130837636;

		public static final int ssdk_back_arr = 2130837637;

		public static final int ssdk_checkboxed = 2130837638;

		public static final int ssdk_country_back_arrow = 2130837639;

		public static final int ssdk_country_cl_divider = 2130837640;

		public static final int ssdk_country_clear_search = 2130837641;

		public static final int ssdk_country_search_icon = 2130837642;

		public static final int ssdk_country_sharesdk_icon = 2130837643;

		public static final int ssdk_exception_icon = 2130837644;

		public static final int ssdk_identify_icon = 2130837645;

		public static final int ssdk_input_bg_focus = 2130837646;

		public static final int ssdk_left_back = 2130837647;

		public static final int ssdk_load_dot_white = 2130837648;

		public static final int ssdk_loading = 2130837649;

		public static final int ssdk_logo = 2130837650;

		public static final int ssdk_mobile_logo = 2130837651;

		public static final int ssdk_oks_classic_alipay = 2130837652;

		public static final int ssdk_oks_classic_alipaymoments = 2130837653;

		public static final int ssdk_oks_classic_bluetooth = 2130837654;

		public static final int ssdk_oks_classic_check_checked = 2130837655;

		public static final int ssdk_oks_classic_check_default = 2130837656;

		public static final int ssdk_oks_classic_cmcc = 2130837657;

		public static final int ssdk_oks_classic_dingding = 2130837658;

		public static final int ssdk_oks_classic_douban = 2130837659;

		public static final int ssdk_oks_classic_dropbox = 2130837660;

		public static final int ssdk_oks_classic_email = 2130837661;

		public static final int ssdk_oks_classic_evernote = 2130837662;

		public static final int ssdk_oks_classic_facebook = 2130837663;

		public static final int ssdk_oks_classic_facebookmessenger = 2130837664;

		public static final int ssdk_oks_classic_flickr = 2130837665;

		public static final int ssdk_oks_classic_foursquare = 2130837666;

		public static final int ssdk_oks_classic_googleplus = 2130837667;

		public static final int ssdk_oks_classic_instagram = 2130837668;

		public static final int ssdk_oks_classic_instapaper = 2130837669;

		public static final int ssdk_oks_classic_kaixin = 2130837670;

		public static final int ssdk_oks_classic_kakaostory = 2130837671;

		public static final int ssdk_oks_classic_kakaotalk = 2130837672;

		public static final int ssdk_oks_classic_laiwang = 2130837673;

		public static final int ssdk_oks_classic_laiwangmoments = 2130837674;

		public static final int ssdk_oks_classic_line = 2130837675;

		public static final int ssdk_oks_classic_linkedin = 2130837676;

		public static final int ssdk_oks_classic_meipai = 2130837677;

		public static final int ssdk_oks_classic_mingdao = 2130837678;

		public static final int ssdk_oks_classic_pinterest = 2130837679;

		public static final int ssdk_oks_classic_platform_cell_back = 2130837680;

		public static final int ssdk_oks_classic_platfrom_cell_back_nor = 2130837713;

		public static final int ssdk_oks_classic_platfrom_cell_back_sel = 2130837714;

		public static final int ssdk_oks_classic_pocket = 2130837681;

		public static final int ssdk_oks_classic_progressbar = 2130837682;

		public static final int ssdk_oks_classic_qq = 2130837683;

		public static final int ssdk_oks_classic_qzone = 2130837684;

		public static final int ssdk_oks_classic_renren = 2130837685;

		public static final int ssdk_oks_classic_shortmessage = 2130837686;

		public static final int ssdk_oks_classic_sinaweibo = 2130837687;

		public static final int ssdk_oks_classic_telegram = 2130837688;

		public static final int ssdk_oks_classic_tencentweibo = 2130837689;

		public static final int ssdk_oks_classic_tumblr = 2130837690;

		public static final int ssdk_oks_classic_twitter = 2130837691;

		public static final int ssdk_oks_classic_vkontakte = 2130837692;

		public static final int ssdk_oks_classic_wechat = 2130837693;

		public static final int ssdk_oks_classic_wechatfavorite = 2130837694;

		public static final int ssdk_oks_classic_wechatmoments = 2130837695;

		public static final int ssdk_oks_classic_whatsapp = 2130837696;

		public static final int ssdk_oks_classic_yixin = 2130837697;

		public static final int ssdk_oks_classic_yixinmoments = 2130837698;

		public static final int ssdk_oks_classic_youdao = 2130837699;

		public static final int ssdk_oks_classic_youtube = 2130837700;

		public static final int ssdk_oks_ptr_ptr = 2130837701;

		public static final int ssdk_title_div = 2130837702;

		public static final int ssdk_weibo_common_shadow_top = 2130837703;

		public static final int ssdk_weibo_empty_failed = 2130837704;

		public static final int ssdk_weibo_retry_btn_default = 2130837705;

		public static final int ssdk_weibo_retry_btn_press = 2130837706;

		public static final int ssdk_weibo_retry_btn_selector = 2130837707;

	}

	public static final class attr {
	}

	public static final class array {
		public static final int smssdk_country_group_a = 2131099648;

		public static final int smssdk_country_group_b = 2131099649;

		public static final int smssdk_country_group_c = 2131099650;

		public static final int smssdk_country_group_d = 2131099651;

		public static final int smssdk_country_group_e = 2131099652;

		public static final int smssdk_country_group_f = 2131099653;

		public static final int smssdk_country_group_g = 2131099654;

		public static final int smssdk_country_group_h = 2131099655;

		public static final int smssdk_country_group_i = 2131099656;

		public static final int smssdk_country_group_j = 2131099657;

		public static final int smssdk_country_group_k = 2131099658;

		public static final int smssdk_country_group_l = 2131099659;

		public static final int smssdk_country_group_m = 2131099660;

		public static final int smssdk_country_group_n = 2131099661;

		public static final int smssdk_country_group_o = 2131099662;

		public static final int smssdk_country_group_p = 2131099663;

		public static final int smssdk_country_group_q = 2131099664;

		public static final int smssdk_country_group_r = 2131099665;

		public static final int smssdk_country_group_s = 2131099666;

		public static final int smssdk_country_group_t = 2131099667;

		public static final int smssdk_country_group_u = 2131099668;

		public static final int smssdk_country_group_v = 2131099669;

		public static final int smssdk_country_group_w = 2131099670;

		public static final int smssdk_country_group_x = 2131099671;

		public static final int smssdk_country_group_y = 2131099672;

		public static final int smssdk_country_group_z = 2131099673;

	}

}
