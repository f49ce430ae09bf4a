package com.calromex.ssll.resources;

/**
 * Wrapper class for all generated resource classes. Provides access to resource IDs.
 */
public final class R {

  private R() {
  }

  public static final class drawable {
    public static final int icon = 0x7f08015e;

    private drawable() {
    }
  }

  public static final class string {
    public static final int facebook_app_id = 0x7f1200c4;

    private string() {
    }

    public static final int fb_login_protocol_scheme = 0x7f1200c5;

    public static final int mk_onestore_pay_key = 0x7f120122;

    public static final int server_client_id = 0x7f120160;

    public static final int umeng_app_key = 0x7f1201ea;

    public static final int umeng_message_secret = 0x7f1201eb;
  }

  public static final class xml {
    public static final int file_paths = 0x7f150001;

    private xml() {
    }

    public static final int network_security_config = 0x7f150003;
  }
}
