/*
 * Pairs each name with a fixed int in a public static field, and the static block sets them all
 * when the class is first initialized; the class has no other behavior. Values rise with each
 * assignment, from 2131558428 up to 2131558548.
 */
package nortetor.app;

public final class Layouts {
  public static int activity_add_photo_full_image;

  public static int activity_choose_gallery_album;

  public static int activity_choose_gallery_merged;

  public static int activity_choose_photo;

  public static int activity_choose_photos_from;

  public static int activity_choose_profile_photo;

  public static int activity_home_screen;

  public static int activity_image_preview;

  public static int activity_language_web_view;

  public static int activity_login;

  public static int activity_login_otp_verify;

  public static int activity_splash;

  public static int choose_merge_photo;

  public static int country_code_list_item;

  public static int dialog_change_language;

  public static int image_upload_notification;

  public static int item_spinner_lang;

  public static int notification_permission;

  public static int passport_uploadsheet;

  public static int permission_popup;

  public static int profiledeactivaete_popup;

  public static int vh_choose_photo;

  public static int vh_gallery_album;

  public static int vh_gallery_folders;

  public static int vh_image_preview;

  static {
    activity_add_photo_full_image = 2131558428;
    activity_choose_gallery_album = 2131558429;
    activity_choose_gallery_merged = 2131558430;
    activity_choose_photo = 2131558431;
    activity_choose_photos_from = 2131558432;
    activity_choose_profile_photo = 2131558433;
    activity_home_screen = 2131558434;
    activity_image_preview = 2131558435;
    activity_language_web_view = 2131558436;
    activity_login = 2131558437;
    activity_login_otp_verify = 2131558438;
    // activity_splash gets 2131558440 while activity_login_otp_verify has 2131558438, so no field
    // holds 2131558439 and the activity_ numbers have a hole in them.
    activity_splash = 2131558440;
    choose_merge_photo = 2131558446;
    country_code_list_item = 2131558447;
    dialog_change_language = 2131558464;
    image_upload_notification = 2131558467;
    item_spinner_lang = 2131558470;
    notification_permission = 2131558524;
    passport_uploadsheet = 2131558529;
    // Ids.permission_popup, at 2131362300, is a different number under the same name; the class
    // prefix decides which one a caller gets.
    permission_popup = 2131558532;
    profiledeactivaete_popup = 2131558533;
    vh_choose_photo = 2131558545;
    vh_gallery_album = 2131558546;
    vh_gallery_folders = 2131558547;
    vh_image_preview = 2131558548;
  }
}
