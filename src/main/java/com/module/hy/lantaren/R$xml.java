/*
 * Holds int identifiers for XML resources as static constants, numbered consecutively from
 * 0x7f140000, for code to pass to Android resource lookups.
 */
package com.module.hy.lantaren;

public final class R$xml {

  public static final int file_paths = 0x7f140000;

  public static final int network_security_config = 0x7f140001;

  public static final int standalone_badge = 0x7f140002;

  public static final int standalone_badge_gravity_bottom_end = 0x7f140003;

  public static final int standalone_badge_gravity_bottom_start = 0x7f140004;

  public static final int standalone_badge_gravity_top_start = 0x7f140005;

  public static final int standalone_badge_offset = 0x7f140006;

  public static final int view_voice_record_z_scene = 0x7f140007;

  /**
   * The private constructor blocks instantiation, since the class only groups constants.
   */
  private R$xml() {
  }
}
