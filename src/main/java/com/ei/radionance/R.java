package com.ei.radionance;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int fade_in = 2130771996;

    public static int fade_out = 2130771997;

    public static int slide_in_up = 2130772014;

    public static int slide_out_down = 2130772015;
  }

  public static final class color {
    private color() {}

    public static int black = 2131099681;

    public static int bottom_nav_item_selected_color = 2131099682;

    public static int bottom_nav_item_unselected_color = 2131099683;

    public static int darkGray = 2131099730;

    public static int ic_launcher_background = 2131099779;

    public static int linksColor = 2131099780;

    public static int noFavoriteColor = 2131100452;

    public static int orange = 2131100456;

    public static int primaryColor = 2131100457;

    public static int primaryColorChatMe = 2131100458;

    public static int primaryColorDark = 2131100459;

    public static int primaryColorLight = 2131100460;

    public static int red = 2131100469;

    public static int separatorGray = 2131100476;

    public static int stationItemColor = 2131100477;

    public static int surfaceColor = 2131100478;

    public static int white = 2131100487;

    public static int yellow = 2131100488;
  }

  public static final class drawable {
    private drawable() {}

    public static int badge_background = 2131230841;

    public static int baseline_more_vert_24 = 2131230842;

    public static int baseline_radar_100 = 2131230843;

    public static int baseline_radar_24 = 2131230844;

    public static int bg_chat_mine = 2131230845;

    public static int bg_chat_other = 2131230846;

    public static int blob_scene_haikei = 2131230847;

    public static int bottom_nav_item_color_selector = 2131230848;

    public static int custom_seekbar = 2131230932;

    public static int custom_thumb = 2131230933;

    public static int dialog_background_round_top_corners = 2131230939;

    public static int edit_text_background = 2131230940;

    public static int ic_add_24 = 2131230943;

    public static int ic_add_reaction_24 = 2131230944;

    public static int ic_arrow_back_24 = 2131230945;

    public static int ic_at_email_symbol_24 = 2131230947;

    public static int ic_auto_awesome_24 = 2131230950;

    public static int ic_block_24 = 2131230951;

    public static int ic_cancel_24 = 2131230958;

    public static int ic_cast_24 = 2131230959;

    public static int ic_chat_24 = 2131230960;

    public static int ic_check_circle_24 = 2131230961;

    public static int ic_church_24 = 2131230963;

    public static int ic_close_24 = 2131230966;

    public static int ic_content_copy_24 = 2131230967;

    public static int ic_delete__24 = 2131230968;

    public static int ic_delete_all_24 = 2131230969;

    public static int ic_exit_24 = 2131230972;

    public static int ic_favorite_24 = 2131230973;

    public static int ic_feedback_24 = 2131230974;

    public static int ic_help_24 = 2131231007;

    public static int ic_home_24 = 2131231008;

    public static int ic_info_24 = 2131231009;

    public static int ic_launcher = 2131231011;

    public static int ic_launcher_background = 2131231012;

    public static int ic_launcher_foreground = 2131231013;

    public static int ic_lightbulb_circle_24 = 2131231014;

    public static int ic_live_help_24 = 2131231015;

    public static int ic_manage_accounts_24 = 2131231019;

    public static int ic_mark_unread_chat_alt_24 = 2131231020;

    public static int ic_menu_24 = 2131231027;

    public static int ic_more_horiz_24 = 2131231028;

    public static int ic_music_note_24 = 2131231164;

    public static int ic_newspaper_24 = 2131231165;

    public static int ic_no_favorite_24 = 2131231166;

    public static int ic_notifications_active_24 = 2131231167;

    public static int ic_open_24 = 2131231168;

    public static int ic_open_link_24 = 2131231169;

    public static int ic_pause_24 = 2131231170;

    public static int ic_person_24 = 2131231171;

    public static int ic_person_remove_24 = 2131231172;

    public static int ic_play_24 = 2131231173;

    public static int ic_playlist_24 = 2131231174;

    public static int ic_radio = 2131231175;

    public static int ic_radio_18 = 2131231176;

    public static int ic_record_24 = 2131231177;

    public static int ic_refresh_24 = 2131231178;

    public static int ic_remove_24 = 2131231179;

    public static int ic_reply_24 = 2131231180;

    public static int ic_restart_alt_24 = 2131231181;

    public static int ic_search_24 = 2131231182;

    public static int ic_search_empty_24 = 2131231184;

    public static int ic_search_off_24 = 2131231185;

    public static int ic_send_24 = 2131231186;

    public static int ic_settings_24 = 2131231187;

    public static int ic_speaker_notes_24 = 2131231188;

    public static int ic_stop_24 = 2131231189;

    public static int ic_timer_24 = 2131231190;

    public static int ic_top_picks_24 = 2131231191;

    public static int ic_visibility_off_24 = 2131231193;

    public static int ic_volume_off_24 = 2131231202;

    public static int ic_volume_up_24 = 2131231203;

    public static int ic_waves_24 = 2131231204;

    public static int icback_ios_24 = 2131231205;

    public static int layout_bottom_round_corners = 2131231207;

    public static int now_playing_layout_background_shape = 2131231310;

    public static int outline_info_24 = 2131231311;

    public static int player_view_gradient = 2131231312;

    public static int round_arrow_down_32 = 2131231354;

    public static int round_delete_24 = 2131231355;

    public static int round_history_24 = 2131231356;

    public static int round_radio_24 = 2131231357;

    public static int rounded_background = 2131231358;

    public static int shape_bottom_navigation = 2131231359;

    public static int shape_reply_background = 2131231360;

    public static int shape_round_4_corners = 2131231361;

    public static int sonaire_512 = 2131231362;

    public static int sonaire_transparent = 2131231363;

    public static int wave = 2131231367;

    public static int wave_64 = 2131231368;
  }

  public static final class id {
    private id() {}

    public static int appBarLayout = 2131296347;

    public static int appIcon = 2131296348;

    public static int appName = 2131296349;

    public static int appNameAndIcon = 2131296350;

    public static int appSlogan = 2131296351;

    public static int blocked_user_name = 2131296369;

    public static int bottom_navigation = 2131296373;

    public static int btnAddMinute = 2131296378;

    public static int btnCancelReply = 2131296379;

    public static int btnClearChat = 2131296380;

    public static int btnClose = 2131296381;

    public static int btnDevNotifications = 2131296382;

    public static int btnFavorite = 2131296383;

    public static int btnMenuStation = 2131296384;

    public static int btnMute = 2131296385;

    public static int btnPlayPause = 2131296386;

    public static int btnReload = 2131296387;

    public static int btnRemoveMinute = 2131296388;

    public static int btnRetry = 2131296389;

    public static int btnSave = 2131296390;

    public static int btnSendFeedback = 2131296391;

    public static int btnStationHomepage = 2131296392;

    public static int btnUnblock = 2131296393;

    public static int cardView = 2131296405;

    public static int chatRecyclerView = 2131296429;

    public static int cvStationImage = 2131296459;

    public static int descClearChat = 2131296468;

    public static int descControlPlayback = 2131296469;

    public static int descMuteSounds = 2131296470;

    public static int descVibrateOnMention = 2131296471;

    public static int drawerLayout = 2131296493;

    public static int etName = 2131296512;

    public static int fragment_container = 2131296531;

    public static int group1 = 2131296541;

    public static int group2 = 2131296542;

    public static int group3 = 2131296543;

    public static int group4 = 2131296544;

    public static int group5 = 2131296545;

    public static int groupItems2 = 2131296546;

    public static int groupItems3 = 2131296547;

    public static int groupItems4 = 2131296548;

    public static int groupItems5 = 2131296549;

    public static int groupItems6 = 2131296550;

    public static int ivAppIcon = 2131296579;

    public static int ivSearchEmpty = 2131296580;

    public static int ivStationImage = 2131296581;

    public static int layoutButtons = 2131296586;

    public static int layoutChatInput = 2131296587;

    public static int layoutFavorite = 2131296588;

    public static int layoutNoInternet = 2131296589;

    public static int main = 2131296604;

    public static int mainLayout = 2131296605;

    public static int mentionsButton = 2131296633;

    public static int messageContainer = 2131296635;

    public static int messageInput = 2131296636;

    public static int messageLimit = 2131296637;

    public static int miAddFavorite = 2131296638;

    public static int miBottomNavFavorites = 2131296639;

    public static int miBottomNavSearch = 2131296640;

    public static int miBottomNavTrending = 2131296641;

    public static int miChangeName = 2131296642;

    public static int miChatBlockedUsers = 2131296643;

    public static int miChatHelp = 2131296644;

    public static int miChatOptions = 2131296645;

    public static int miDeleteAllRecentlyPlayed = 2131296646;

    public static int miExcludeStation = 2131296647;

    public static int miMenu = 2131296648;

    public static int miNav2000s = 2131296649;

    public static int miNav80s = 2131296650;

    public static int miNav90s = 2131296651;

    public static int miNavAlternative = 2131296652;

    public static int miNavAmbient = 2131296653;

    public static int miNavAnime = 2131296654;

    public static int miNavBlues = 2131296655;

    public static int miNavChillout = 2131296656;

    public static int miNavChristian = 2131296657;

    public static int miNavClassical = 2131296658;

    public static int miNavComedy = 2131296659;

    public static int miNavCountry = 2131296660;

    public static int miNavDance = 2131296661;

    public static int miNavDrumAndBass = 2131296662;

    public static int miNavDubstep = 2131296663;

    public static int miNavElectronic = 2131296664;

    public static int miNavFolk = 2131296665;

    public static int miNavFunk = 2131296666;

    public static int miNavGameMusic = 2131296667;

    public static int miNavGospel = 2131296668;

    public static int miNavGothic = 2131296669;

    public static int miNavHipHop = 2131296670;

    public static int miNavHouse = 2131296671;

    public static int miNavIndie = 2131296672;

    public static int miNavInstrumental = 2131296673;

    public static int miNavIslamic = 2131296674;

    public static int miNavJPop = 2131296675;

    public static int miNavJazz = 2131296676;

    public static int miNavKPop = 2131296677;

    public static int miNavLatin = 2131296678;

    public static int miNavLoFi = 2131296679;

    public static int miNavLounge = 2131296680;

    public static int miNavMeditation = 2131296681;

    public static int miNavMetal = 2131296682;

    public static int miNavNewAge = 2131296683;

    public static int miNavNews = 2131296684;

    public static int miNavOldies = 2131296685;

    public static int miNavPop = 2131296686;

    public static int miNavPunk = 2131296687;

    public static int miNavRB = 2131296688;

    public static int miNavReggae = 2131296689;

    public static int miNavRock = 2131296690;

    public static int miNavSoul = 2131296691;

    public static int miNavSoundtracks = 2131296692;

    public static int miNavSports = 2131296693;

    public static int miNavTalk = 2131296694;

    public static int miNavTechno = 2131296695;

    public static int miNavTrance = 2131296696;

    public static int miNavWorldMusic = 2131296697;

    public static int miNewsTalk = 2131296698;

    public static int miOpenHomePage = 2131296699;

    public static int miOther = 2131296700;

    public static int miPlayPause = 2131296701;

    public static int miPlayerClose = 2131296702;

    public static int miPlayerViewPlayPause = 2131296703;

    public static int miPlayerViewSleepTimer = 2131296704;

    public static int miPopularGenres = 2131296705;

    public static int miReligiousSpiritual = 2131296706;

    public static int miRemoveFavorite = 2131296707;

    public static int miSpecializedNicheGenres = 2131296708;

    public static int miToolbarAbout = 2131296709;

    public static int miToolbarBack = 2131296710;

    public static int miToolbarChat = 2131296711;

    public static int miToolbarDeleteAllFavorites = 2131296712;

    public static int miToolbarExit = 2131296713;

    public static int miToolbarHelp = 2131296714;

    public static int miToolbarRecentlyPlayed = 2131296715;

    public static int miToolbarRestart = 2131296716;

    public static int miToolbarSettings = 2131296717;

    public static int miToolbarStatus = 2131296718;

    public static int navigation_view = 2131296820;

    public static int nestedScrollView = 2131296821;

    public static int nowPlayingLayout = 2131296833;

    public static int pbLoading = 2131296863;

    public static int recentlyPlayedToolbar = 2131296876;

    public static int recyclerView = 2131296878;

    public static int recyclerViewRecentlyPlayed = 2131296879;

    public static int replyContainer = 2131296880;

    public static int replyContent = 2131296881;

    public static int scrollToBottomButton = 2131296898;

    public static int searchEmptyLayout = 2131296901;

    public static int searchLayout = 2131296902;

    public static int searchView = 2131296903;

    public static int sendButton = 2131296919;

    public static int sep1 = 2131296920;

    public static int sep2 = 2131296921;

    public static int sep4 = 2131296922;

    public static int sliderMinutes = 2131296933;

    public static int sliderVolume = 2131296934;

    public static int stationBitrate = 2131296960;

    public static int stationCountry = 2131296961;

    public static int stationImage = 2131296962;

    public static int stationName = 2131296963;

    public static int statusContainer = 2131296964;

    public static int statusInstruction = 2131296965;

    public static int statusList = 2131296966;

    public static int statusListHeader = 2131296967;

    public static int statusMessage = 2131296968;

    public static int statusName = 2131296969;

    public static int statusScrollView = 2131296970;

    public static int switchControlPlayback = 2131296979;

    public static int switchMuteSounds = 2131296980;

    public static int switchVibrateOnMention = 2131296981;

    public static int textMessage = 2131297000;

    public static int textName = 2131297001;

    public static int textTimestamp = 2131297005;

    public static int textView = 2131297008;

    public static int toolbar = 2131297025;

    public static int tvAdvanced = 2131297042;

    public static int tvAppName = 2131297043;

    public static int tvBlockUser = 2131297044;

    public static int tvCopy = 2131297045;

    public static int tvCopyright = 2131297046;

    public static int tvDelete = 2131297047;

    public static int tvGeneral = 2131297048;

    public static int tvMessage = 2131297049;

    public static int tvMinutes = 2131297050;

    public static int tvNoInternet = 2131297051;

    public static int tvNoStatuses = 2131297052;

    public static int tvNowPlaying = 2131297053;

    public static int tvReply = 2131297054;

    public static int tvReplyMessage = 2131297055;

    public static int tvReplyUsername = 2131297056;

    public static int tvResults = 2131297057;

    public static int tvSearchEmpty = 2131297058;

    public static int tvSleepTimerMessage = 2131297059;

    public static int tvSlogan = 2131297060;

    public static int tvStationName = 2131297061;

    public static int tvTitle = 2131297062;

    public static int tvTypingIndicator = 2131297063;

    public static int tvUsernameMessage = 2131297064;

    public static int tvVersion = 2131297065;

    public static int verticalLine = 2131297072;

    public static int volumeValue = 2131297082;

    public static int webView = 2131297084;
  }

  public static final class layout {
    private layout() {}

    public static int activity_about = 2131492892;

    public static int activity_chat = 2131492893;

    public static int activity_chat_options = 2131492894;

    public static int activity_help = 2131492895;

    public static int activity_main = 2131492896;

    public static int activity_player = 2131492897;

    public static int dialog_chat_options = 2131492920;

    public static int dialog_chat_username = 2131492921;

    public static int dialog_recently_played = 2131492922;

    public static int dialog_sleep_timer = 2131492923;

    public static int dialog_status = 2131492924;

    public static int fragment_blocked_users_bottom_sheet = 2131492925;

    public static int fragment_favorites = 2131492926;

    public static int fragment_genre_stations = 2131492927;

    public static int fragment_search = 2131492928;

    public static int fragment_trending = 2131492929;

    public static int item_blocked_user = 2131492932;

    public static int item_chat_mine = 2131492933;

    public static int item_chat_other = 2131492934;

    public static int nav_header = 2131493001;

    public static int station_item = 2131493020;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_nav_menu = 2131623936;

    public static int menu_chat = 2131623937;

    public static int menu_player_toolbar = 2131623938;

    public static int menu_recently_played = 2131623939;

    public static int menu_station_item = 2131623940;

    public static int menu_toolbar = 2131623941;

    public static int nav_menu = 2131623942;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;

    public static int ic_launcher_foreground = 2131689473;

    public static int ic_launcher_round = 2131689474;
  }

  public static final class raw {
    private raw() {}

    public static int mention_sound = 2131820544;

    public static int received_bubble_sound = 2131820545;

    public static int sent_bubble_sound = 2131820546;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131886108;

    public static int drawer_close = 2131886190;

    public static int drawer_open = 2131886191;
  }

  public static final class style {
    private style() {}

    public static int Base_Theme_Radionance = 2131951736;

    public static int MyMaterialDialog = 2131951931;

    public static int Theme_Radionance = 2131952274;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2132082688;

    public static int data_extraction_rules = 2132082689;
  }
}
