/*
 * Holds the app's drawable resource ids as public static int fields, one per drawable name, so
 * code can refer to an image or shape by name. The fields are listed in name order, and each value
 * is larger than the one before it. The values have gaps between them, so they do not form a dense
 * range. The fields are not final, so an assignment anywhere replaces the id that every later
 * reader gets.
 */
package nortetor.app;

public final class DrawableResources {
  /**
   * This field has the lowest id in the class, and each field below holds a larger one.
   */
  public static int add_photo_top = 2131230846;

  public static int app_logo = 2131230847;

  public static int back_arrow = 2131230851;

  public static int bg_red_line = 2131230852;

  public static int black_rounded = 2131230853;

  public static int bullet_symbol = 2131230862;

  public static int button_gradient_red = 2131230863;

  public static int camera = 2131230865;

  public static int camera_icon = 2131230866;

  public static int change_lang_border = 2131230874;

  public static int circle_bg = 2131230875;

  public static int close_icon = 2131230876;

  public static int cursor_line = 2131230896;

  public static int do_later_bg = 2131230902;

  public static int down_arrow = 2131230903;

  public static int error_image = 2131230904;

  public static int error_layout = 2131230905;

  public static int female_avatar = 2131230906;

  public static int grey_btn_border = 2131230909;

  public static int grey_rectangle = 2131230910;

  public static int horizontal_progress_bar = 2131230911;

  public static int ic_back = 2131230913;

  public static int ic_back_img = 2131230914;

  public static int ic_blue_right_arrow = 2131230915;

  public static int ic_bottom_img = 2131230916;

  public static int ic_call = 2131230917;

  /**
   * The gap after the previous id shows that neighbouring names need not have neighbouring ids. An
   * id must always be read from its own field, never computed from another field.
   */
  public static int ic_camera = 2131230924;

  public static int ic_chinese_notify_logo = 2131230925;

  public static int ic_close = 2131230928;

  public static int ic_close_small = 2131230929;

  public static int ic_do_later_arrow = 2131230930;

  public static int ic_drop_down = 2131230931;

  public static int ic_drop_up = 2131230932;

  public static int ic_english = 2131230933;

  public static int ic_exclamtory_symbol = 2131230934;

  public static int ic_front_img = 2131230935;

  public static int ic_notify_logo = 2131230944;

  public static int ic_page_bottom_img = 2131230945;

  public static int ic_photo_count = 2131230946;

  public static int ic_photo_next = 2131230947;

  public static int ic_radio_on = 2131230948;

  public static int ic_register_loading = 2131230949;

  public static int ic_right_arrow = 2131230950;

  public static int ic_select_circle = 2131230953;

  public static int ic_select_circle_red = 2131230954;

  public static int ic_tamil = 2131230955;

  public static int ic_unselect_circle = 2131230956;

  public static int ic_whatsapp = 2131230957;

  public static int icon_arrow = 2131230958;

  public static int lang_icon = 2131230964;

  public static int later_border = 2131230965;

  public static int male_avatar = 2131230977;

  /**
   * The id here jumps far above the previous field's value, which is another reason not to derive
   * one id from another by adding an offset.
   */
  public static int otp_text_border = 2131231039;

  public static int passport_btn = 2131231040;

  public static int photo_bottom_border = 2131231043;

  public static int photo_more_border = 2131231044;

  public static int rectangle_background = 2131231046;

  public static int rectangle_bg = 2131231047;

  public static int red_btn = 2131231048;

  public static int round_corner = 2131231049;

  public static int rounded = 2131231050;

  public static int rounded_background = 2131231051;

  public static int rounded_icon = 2131231052;

  public static int sandal_btn_border = 2131231056;

  public static int spinner_background = 2131231058;

  public static int splash_logo = 2131231059;

  public static int theme_bg = 2131231062;

  public static int volume_max_icon = 2131231065;

  public static int white_corner_radius = 2131231066;

  public static int white_right_arrow = 2131231067;

  public static int x_notification = 2131231068;

  /**
   * This field is last in name order and holds the highest id in the class. A new name that sorts
   * after it would go below it.
   */
  public static int yellow_round = 2131231069;
}
