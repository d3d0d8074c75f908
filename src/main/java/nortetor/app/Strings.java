/*
 * Binds each name to an int in a public static field and assigns every number in one static block,
 * which Java runs at the first use of the class. The class carries only these numbers, with no
 * text and no logic. Many names come in families of one base plus a suffix per variant, such as
 * exit_, failed_, later_, ok_ and removed_. Each member is an independent field, so the class
 * offers no way to pick a member from a suffix at run time. Values rise down the block.
 */
package nortetor.app;

/**
 * Every field is public and writable, so any code in the program can replace a number, and all
 * later readers share the replacement. Nothing in the class checks or restores the value set by
 * the static block.
 */
public final class Strings {
  public static int add_daughter_photo_title;

  public static int add_horoscope_title;

  public static int add_more_photos;

  public static int add_photos;

  public static int add_son_photo_title;

  public static int add_varan_photo_title_female;

  public static int add_varan_photo_title_male;

  public static int add_varan_photo_title_no_gender;

  public static int add_your_photo_title;

  /**
   * app_name stands alone without a suffix, and the ten app_name_ fields that follow are separate
   * members. Dropping or renaming one of them leaves the others untouched.
   */
  public static int app_name;

  public static int app_name_bengali;

  public static int app_name_gujarathi;

  public static int app_name_hindi;

  public static int app_name_kanada;

  public static int app_name_malayalam;

  public static int app_name_marathi;

  public static int app_name_oriya;

  public static int app_name_punjabi;

  public static int app_name_tamil;

  public static int app_name_telugu;

  /**
   * Suffix lists differ from family to family. This one ends in _bn, _en, _gj, _tamil and so on,
   * while exit_ ends in _bengali, _en, _gujarathi, _tamil. Code that picks a member by suffix
   * therefore cannot reuse one suffix list for every family.
   */
  public static int auto_start_notify_bn;

  public static int auto_start_notify_en;

  public static int auto_start_notify_gj;

  public static int auto_start_notify_hi;

  public static int auto_start_notify_kn;

  public static int auto_start_notify_ml;

  public static int auto_start_notify_mt;

  public static int auto_start_notify_or;

  public static int auto_start_notify_pa;

  public static int auto_start_notify_tamil;

  public static int auto_start_notify_te;

  public static int camera_alert;

  public static int change;

  public static int change_lang_text1;

  public static int change_lang_text2;

  public static int change_photo_access_to_select_more_photos;

  public static int channel_system_comm_id;

  public static int check_network_connection;

  public static int choose_from_phone;

  public static int choose_more_than_one;

  public static int choose_photo;

  public static int choose_photo_of_Aadhaar_card_from_your_gallery;

  public static int choose_photo_of_Driving_License_card_from_your_gallery;

  public static int choose_photo_of_PAN_card_from_your_gallery;

  public static int choose_photo_of_Voters_ID_card_from_your_gallery;

  public static int com_google_firebase_crashlytics_mapping_file_id;

  public static int countryCode_validation_error;

  public static int daughter_photo_from_whatsapp;

  public static int default_web_client_id;

  public static int do_later;

  public static int do_want_exit_bengali;

  public static int do_want_exit_en;

  public static int do_want_exit_gujarathi;

  public static int do_want_exit_hindi;

  public static int do_want_exit_kanada;

  /**
   * do_want_exit_bengali through do_want_exit_telugu take the eleven consecutive values 2131820666
   * to 2131820676, in the same suffix order as exit_ at 2131820685 to 2131820695. Each member
   * therefore sits exactly 19 below its exit_ namesake, but nothing enforces that spacing.
   */
  public static int do_want_exit_malayalam;

  public static int do_want_exit_marathi;

  public static int do_want_exit_oriya;

  public static int do_want_exit_punjabi;

  public static int do_want_exit_tamil;

  public static int do_want_exit_telugu;

  public static int done;

  public static int empty;

  public static int enter_correct_otp;

  public static int enter_mobile_no;

  public static int error_upi;

  public static int exit_bengali;

  public static int exit_en;

  public static int exit_gujarathi;

  public static int exit_hindi;

  public static int exit_kanada;

  public static int exit_malayalam;

  public static int exit_marathi;

  public static int exit_oriya;

  public static int exit_punjabi;

  public static int exit_tamil;

  public static int exit_telugu;

  public static int failed_bengali;

  public static int failed_en;

  public static int failed_gujarathi;

  public static int failed_hindi;

  public static int failed_kanada;

  public static int failed_malayalam;

  public static int failed_marathi;

  public static int failed_oriya;

  public static int failed_punjabi;

  public static int failed_tamil;

  public static int failed_telugu;

  public static int gcm_defaultSenderId;

  public static int google_api_key;

  public static int google_app_id;

  public static int google_crash_reporting_api_key;

  public static int google_storage_bucket;

  /**
   * The horo_upload_failed_ family ends with _hi and _te, where failed_ uses _hindi and _telugu.
   * horo_upload_success_, at 2131820729 to 2131820739, repeats the _hi and _te pattern.
   */
  public static int horo_upload_failed_bengali;

  public static int horo_upload_failed_en;

  public static int horo_upload_failed_gujarathi;

  public static int horo_upload_failed_hi;

  public static int horo_upload_failed_kanada;

  public static int horo_upload_failed_malayalam;

  public static int horo_upload_failed_marathi;

  public static int horo_upload_failed_oriya;

  public static int horo_upload_failed_punjabi;

  public static int horo_upload_failed_tamil;

  public static int horo_upload_failed_te;

  public static int horo_upload_success_bengali;

  public static int horo_upload_success_en;

  public static int horo_upload_success_gujarathi;

  public static int horo_upload_success_hi;

  public static int horo_upload_success_kanada;

  public static int horo_upload_success_malayalam;

  public static int horo_upload_success_marathi;

  public static int horo_upload_success_oriya;

  public static int horo_upload_success_punjabi;

  public static int horo_upload_success_tamil;

  public static int horo_upload_success_te;

  /**
   * http and https hold the adjacent values 2131820740 and 2131820741. Each holds only its number,
   * not any scheme text.
   */
  public static int http;

  public static int https;

  public static int just_a_sec;

  public static int later_bengali;

  public static int later_en;

  public static int later_gujarathi;

  public static int later_hi;

  public static int later_kanada;

  public static int later_malayalam;

  public static int later_marathi;

  public static int later_oriya;

  public static int later_punjabi;

  public static int later_tamil;

  public static int later_telugu;

  public static int loading;

  public static int login_existing_account;

  public static int make_profile_photo;

  public static int max_otp_reached;

  public static int max_photo_warn;

  public static int mobile_no_hint;

  public static int mobile_validation_error;

  public static int more_than_one_photo;

  /**
   * Ids.next holds 2131362243 while this field holds 2131820864, so an unqualified next under
   * static imports of both classes will not compile.
   */
  public static int next;

  /**
   * no_ is the one family broken up by other names. no_email_clients at 2131820866 sits between
   * no_bengali at 2131820865 and no_en at 2131820867, and no_network_error at 2131820873 sits
   * between no_marathi and no_oriya. Stepping up by one from no_bengali would land on those two
   * unrelated fields.
   */
  public static int no_bengali;

  public static int no_email_clients;

  public static int no_en;

  public static int no_gujarathi;

  public static int no_hindi;

  public static int no_kanada;

  public static int no_malayalam;

  public static int no_marathi;

  public static int no_network_error;

  public static int no_oriya;

  public static int no_punjabi;

  public static int no_tamil;

  public static int no_telugu;

  public static int not_now;

  /**
   * ok_ members run from 2131820880 to 2131820890 with no gaps, and 2131820879, between not_now
   * and ok_bengali, belongs to no field.
   */
  public static int ok_bengali;

  public static int ok_en;

  public static int ok_gujarathi;

  public static int ok_hi;

  public static int ok_kanada;

  public static int ok_malayalam;

  public static int ok_marathi;

  public static int ok_oriya;

  public static int ok_punjabi;

  public static int ok_tamil;

  public static int ok_telugu;

  public static int otp_sent_again;

  public static int permission_camera_access_required;

  public static int permission_continue;

  public static int photos;

  public static int please_enter_otp;

  public static int privacy_policy;

  public static int project_id;

  public static int razor_pay_error;

  public static int register_load_text;

  public static int registration_frm_txt_click_accept_condition;

  public static int removed_bengali;

  public static int removed_en;

  public static int removed_gujarathi;

  public static int removed_hindi;

  public static int removed_kanada;

  public static int removed_malayalam;

  public static int removed_marathi;

  public static int removed_oriya;

  public static int removed_punjabi;

  public static int removed_tamil;

  public static int removed_telugu;

  public static int resend_otp;

  public static int select_atleast_one_photo;

  public static int select_from_phone;

  public static int select_your_countrycode;

  public static int settings;

  /**
   * Ids.settings_alert is 2131362365 while this field is 2131820953, so the two names cannot stand
   * in for each other.
   */
  public static int settings_alert;

  public static int share_profile;

  public static int son_photo_from_whatsapp;

  public static int splash_content;

  public static int storage_alert;

  public static int submit;

  public static int submitOne;

  public static int take_camera;

  public static int take_new_picture;

  public static int take_photo_now;

  public static int terms_conditions;

  public static int truecaller_clientid;

  public static int try_again;

  public static int unable_to_access_storage;

  public static int unable_to_upload_send_via_whatsApp;

  public static int upload;

  public static int upload_back_page_of_your_passport;

  public static int upload_complete_bengali;

  public static int upload_complete_en;

  public static int upload_complete_gujarathi;

  public static int upload_complete_hindi;

  public static int upload_complete_kanada;

  public static int upload_complete_malayalam;

  public static int upload_complete_marathi;

  public static int upload_complete_oriya;

  public static int upload_complete_punjabi;

  public static int upload_complete_tamil;

  public static int upload_complete_telugu;

  public static int upload_front_page_of_your_passport;

  public static int upload_in_progress_bengali;

  public static int upload_in_progress_en;

  public static int upload_in_progress_gujarathi;

  public static int upload_in_progress_hi;

  public static int upload_in_progress_kanada;

  public static int upload_in_progress_malayalam;

  public static int upload_in_progress_marathi;

  public static int upload_in_progress_oriya;

  public static int upload_in_progress_punjabi;

  public static int upload_in_progress_tamil;

  public static int upload_in_progress_telugu;

  public static int upload_photo;

  public static int upload_photos;

  public static int upload_unsuccessful_try_again;

  public static int varan_photo_from_whatsapp_female;

  public static int varan_photo_from_whatsapp_male;

  public static int varan_photo_from_whatsapp_no_gender;

  public static int verification_sent_to;

  public static int verify_by_uploading_passport;

  public static int view_all_folders;

  public static int you_can_select_maximum_photos;

  public static int your_photo_from_whatsapp;

  static {
    // The assignments run top to bottom, once, during class initialization, and each stores a
    // literal, so none can fail or read another field. Any read from outside the class sees the
    // assigned numbers, not the default 0.
    add_daughter_photo_title = 2131820572;
    add_horoscope_title = 2131820573;
    add_more_photos = 2131820574;
    add_photos = 2131820575;
    add_son_photo_title = 2131820576;
    add_varan_photo_title_female = 2131820577;
    add_varan_photo_title_male = 2131820578;
    add_varan_photo_title_no_gender = 2131820579;
    add_your_photo_title = 2131820580;
    // No field gets 2131820581, which lies between add_your_photo_title at 2131820580 and app_name
    // here.
    app_name = 2131820582;
    app_name_bengali = 2131820583;
    app_name_gujarathi = 2131820584;
    app_name_hindi = 2131820585;
    app_name_kanada = 2131820586;
    app_name_malayalam = 2131820587;
    app_name_marathi = 2131820588;
    app_name_oriya = 2131820589;
    app_name_punjabi = 2131820590;
    app_name_tamil = 2131820591;
    app_name_telugu = 2131820592;
    auto_start_notify_bn = 2131820594;
    auto_start_notify_en = 2131820595;
    auto_start_notify_gj = 2131820596;
    auto_start_notify_hi = 2131820597;
    auto_start_notify_kn = 2131820598;
    auto_start_notify_ml = 2131820599;
    auto_start_notify_mt = 2131820600;
    auto_start_notify_or = 2131820601;
    auto_start_notify_pa = 2131820602;
    auto_start_notify_tamil = 2131820603;
    auto_start_notify_te = 2131820604;
    camera_alert = 2131820618;
    change = 2131820626;
    change_lang_text1 = 2131820627;
    change_lang_text2 = 2131820628;
    change_photo_access_to_select_more_photos = 2131820629;
    channel_system_comm_id = 2131820630;
    check_network_connection = 2131820634;
    choose_from_phone = 2131820635;
    choose_more_than_one = 2131820636;
    choose_photo = 2131820637;
    choose_photo_of_Aadhaar_card_from_your_gallery = 2131820638;
    choose_photo_of_Driving_License_card_from_your_gallery = 2131820639;
    choose_photo_of_PAN_card_from_your_gallery = 2131820640;
    choose_photo_of_Voters_ID_card_from_your_gallery = 2131820641;
    com_google_firebase_crashlytics_mapping_file_id = 2131820643;
    countryCode_validation_error = 2131820662;
    daughter_photo_from_whatsapp = 2131820663;
    default_web_client_id = 2131820664;
    do_later = 2131820665;
    do_want_exit_bengali = 2131820666;
    do_want_exit_en = 2131820667;
    do_want_exit_gujarathi = 2131820668;
    do_want_exit_hindi = 2131820669;
    do_want_exit_kanada = 2131820670;
    do_want_exit_malayalam = 2131820671;
    do_want_exit_marathi = 2131820672;
    do_want_exit_oriya = 2131820673;
    do_want_exit_punjabi = 2131820674;
    do_want_exit_tamil = 2131820675;
    do_want_exit_telugu = 2131820676;
    done = 2131820678;
    empty = 2131820679;
    enter_correct_otp = 2131820680;
    enter_mobile_no = 2131820681;
    error_upi = 2131820684;
    exit_bengali = 2131820685;
    exit_en = 2131820686;
    exit_gujarathi = 2131820687;
    exit_hindi = 2131820688;
    exit_kanada = 2131820689;
    exit_malayalam = 2131820690;
    exit_marathi = 2131820691;
    exit_oriya = 2131820692;
    exit_punjabi = 2131820693;
    exit_tamil = 2131820694;
    exit_telugu = 2131820695;
    // failed_ fills 2131820699 to 2131820709, and horo_upload_failed_ fills 2131820718 to
    // 2131820728, 19 higher. The two families use different suffix lists, so their shared word
    // does not make members line up by suffix.
    failed_bengali = 2131820699;
    failed_en = 2131820700;
    failed_gujarathi = 2131820701;
    failed_hindi = 2131820702;
    failed_kanada = 2131820703;
    failed_malayalam = 2131820704;
    failed_marathi = 2131820705;
    failed_oriya = 2131820706;
    failed_punjabi = 2131820707;
    failed_tamil = 2131820708;
    failed_telugu = 2131820709;
    gcm_defaultSenderId = 2131820711;
    google_api_key = 2131820712;
    google_app_id = 2131820713;
    google_crash_reporting_api_key = 2131820714;
    google_storage_bucket = 2131820715;
    horo_upload_failed_bengali = 2131820718;
    horo_upload_failed_en = 2131820719;
    horo_upload_failed_gujarathi = 2131820720;
    horo_upload_failed_hi = 2131820721;
    horo_upload_failed_kanada = 2131820722;
    horo_upload_failed_malayalam = 2131820723;
    horo_upload_failed_marathi = 2131820724;
    horo_upload_failed_oriya = 2131820725;
    horo_upload_failed_punjabi = 2131820726;
    horo_upload_failed_tamil = 2131820727;
    horo_upload_failed_te = 2131820728;
    horo_upload_success_bengali = 2131820729;
    horo_upload_success_en = 2131820730;
    horo_upload_success_gujarathi = 2131820731;
    horo_upload_success_hi = 2131820732;
    horo_upload_success_kanada = 2131820733;
    horo_upload_success_malayalam = 2131820734;
    horo_upload_success_marathi = 2131820735;
    horo_upload_success_oriya = 2131820736;
    horo_upload_success_punjabi = 2131820737;
    horo_upload_success_tamil = 2131820738;
    horo_upload_success_te = 2131820739;
    http = 2131820740;
    https = 2131820741;
    just_a_sec = 2131820744;
    later_bengali = 2131820745;
    later_en = 2131820746;
    later_gujarathi = 2131820747;
    later_hi = 2131820748;
    later_kanada = 2131820749;
    later_malayalam = 2131820750;
    later_marathi = 2131820751;
    later_oriya = 2131820752;
    later_punjabi = 2131820753;
    later_tamil = 2131820754;
    later_telugu = 2131820755;
    loading = 2131820756;
    login_existing_account = 2131820757;
    // make_profile_photo jumps to 2131820774 from login_existing_account's 2131820757, a gap of
    // 17. The distance between two values says nothing about how many fields lie between them.
    make_profile_photo = 2131820774;
    max_otp_reached = 2131820797;
    max_photo_warn = 2131820798;
    mobile_no_hint = 2131820799;
    mobile_validation_error = 2131820800;
    more_than_one_photo = 2131820801;
    next = 2131820864;
    no_bengali = 2131820865;
    no_email_clients = 2131820866;
    no_en = 2131820867;
    no_gujarathi = 2131820868;
    no_hindi = 2131820869;
    no_kanada = 2131820870;
    no_malayalam = 2131820871;
    no_marathi = 2131820872;
    no_network_error = 2131820873;
    no_oriya = 2131820874;
    no_punjabi = 2131820875;
    no_tamil = 2131820876;
    no_telugu = 2131820877;
    not_now = 2131820878;
    ok_bengali = 2131820880;
    ok_en = 2131820881;
    ok_gujarathi = 2131820882;
    ok_hi = 2131820883;
    ok_kanada = 2131820884;
    ok_malayalam = 2131820885;
    ok_marathi = 2131820886;
    ok_oriya = 2131820887;
    ok_punjabi = 2131820888;
    ok_tamil = 2131820889;
    ok_telugu = 2131820890;
    otp_sent_again = 2131820891;
    permission_camera_access_required = 2131820916;
    permission_continue = 2131820917;
    photos = 2131820919;
    please_enter_otp = 2131820920;
    privacy_policy = 2131820923;
    project_id = 2131820925;
    razor_pay_error = 2131820926;
    register_load_text = 2131820927;
    registration_frm_txt_click_accept_condition = 2131820928;
    // removed_ uses _hindi and _telugu and spans 2131820929 to 2131820939 with no other field
    // inside the run.
    removed_bengali = 2131820929;
    removed_en = 2131820930;
    removed_gujarathi = 2131820931;
    removed_hindi = 2131820932;
    removed_kanada = 2131820933;
    removed_malayalam = 2131820934;
    removed_marathi = 2131820935;
    removed_oriya = 2131820936;
    removed_punjabi = 2131820937;
    removed_tamil = 2131820938;
    removed_telugu = 2131820939;
    resend_otp = 2131820940;
    select_atleast_one_photo = 2131820949;
    select_from_phone = 2131820950;
    select_your_countrycode = 2131820951;
    settings = 2131820952;
    settings_alert = 2131820953;
    share_profile = 2131820954;
    son_photo_from_whatsapp = 2131820957;
    splash_content = 2131820958;
    storage_alert = 2131820960;
    submit = 2131820961;
    submitOne = 2131820962;
    take_camera = 2131820963;
    take_new_picture = 2131820964;
    take_photo_now = 2131820965;
    terms_conditions = 2131820967;
    truecaller_clientid = 2131820968;
    try_again = 2131820969;
    unable_to_access_storage = 2131820970;
    unable_to_upload_send_via_whatsApp = 2131820971;
    upload = 2131820973;
    upload_back_page_of_your_passport = 2131820974;
    // upload_complete_ (2131820975 to 2131820985) and upload_in_progress_ (2131820987 to
    // 2131820997) each hold eleven members, with upload_front_page_of_your_passport at 2131820986
    // between them. Their suffix lists differ: _hindi here against _hi there.
    upload_complete_bengali = 2131820975;
    upload_complete_en = 2131820976;
    upload_complete_gujarathi = 2131820977;
    upload_complete_hindi = 2131820978;
    upload_complete_kanada = 2131820979;
    upload_complete_malayalam = 2131820980;
    upload_complete_marathi = 2131820981;
    upload_complete_oriya = 2131820982;
    upload_complete_punjabi = 2131820983;
    upload_complete_tamil = 2131820984;
    upload_complete_telugu = 2131820985;
    upload_front_page_of_your_passport = 2131820986;
    upload_in_progress_bengali = 2131820987;
    upload_in_progress_en = 2131820988;
    upload_in_progress_gujarathi = 2131820989;
    upload_in_progress_hi = 2131820990;
    upload_in_progress_kanada = 2131820991;
    upload_in_progress_malayalam = 2131820992;
    upload_in_progress_marathi = 2131820993;
    upload_in_progress_oriya = 2131820994;
    upload_in_progress_punjabi = 2131820995;
    upload_in_progress_tamil = 2131820996;
    upload_in_progress_telugu = 2131820997;
    upload_photo = 2131820998;
    upload_photos = 2131820999;
    upload_unsuccessful_try_again = 2131821000;
    varan_photo_from_whatsapp_female = 2131821001;
    varan_photo_from_whatsapp_male = 2131821002;
    varan_photo_from_whatsapp_no_gender = 2131821003;
    verification_sent_to = 2131821004;
    verify_by_uploading_passport = 2131821005;
    view_all_folders = 2131821006;
    you_can_select_maximum_photos = 2131821009;
    // your_photo_from_whatsapp takes the top value, 2131821010. That keeps the whole Strings span
    // above Layouts' highest value, 2131558548, and below Styles' lowest, 2131886091, so a
    // number's size alone shows which of these classes it came from.
    your_photo_from_whatsapp = 2131821010;
  }
}
