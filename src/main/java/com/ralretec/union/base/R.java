package com.ralretec.union.base;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int dlhm_agent_white_round_bg=0x7f050012;
    public static final int dlhm_update_button_blue_r6=0x7f050014;
    public static final int dlhmsdk_download_icon=0x7f050015;
  }

  public static final class id {
    private id() {}

    public static final int dlhm_tv_update_content=0x7f06002d;
    public static final int dlhm_update_cancel=0x7f06002e;
    public static final int dlhm_update_install=0x7f06002f;
  }

  public static final class layout {
    private layout() {}

    public static final int dlhm_update_tips_native_dialog=0x7f070006;
  }

  public static final class xml {
    private xml() {}

    public static final int dlhm_file_paths=0x7f0c0000;
  }
}
