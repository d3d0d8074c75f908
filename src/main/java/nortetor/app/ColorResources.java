/*
 * Holds the app's color resource ids as public static int fields, one per color name, so code can
 * refer to a color by name. The fields are in name order and their values rise in the same order.
 * They are not final, so an assignment anywhere changes the id every later reader sees.
 */
package nortetor.app;

public final class ColorResources {
  public static int album_divider = 2131099675;

  public static int black = 2131099682;

  public static int blue = 2131099683;

  public static int btn_end = 2131099690;

  public static int btn_start = 2131099691;

  public static int choose_photo_bg = 2131099724;

  public static int do_later_font = 2131099778;

  public static int grey = 2131099783;

  public static int grey_1 = 2131099784;

  public static int grey_11 = 2131099785;

  public static int grey_2 = 2131099786;

  public static int invalid_red = 2131099789;

  public static int orange = 2131100446;

  public static int purple_200 = 2131100460;

  public static int purple_500 = 2131100461;

  public static int purple_700 = 2131100462;

  public static int red_error = 2131100463;

  public static int semi_black = 2131100471;

  public static int splash_bg = 2131100472;

  public static int teal_200 = 2131100479;

  public static int teal_700 = 2131100480;

  public static int transparent = 2131100483;

  public static int valid_green = 2131100484;

  public static int white = 2131100498;

  public static int white_1 = 2131100499;

  public static int yellow = 2131100500;
}
