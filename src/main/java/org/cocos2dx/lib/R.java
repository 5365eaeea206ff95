package org.cocos2dx.lib;

public final class R {
  private R(){}

  public static final class string {
    private string() {}

    public static int done = 2131755313;
    public static int go = 2131755327;
    public static int next = 2131755439;
    public static int search = 2131755452;
    public static int send = 2131755457;
  }
}
