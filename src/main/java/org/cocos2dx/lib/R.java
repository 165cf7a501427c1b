package org.cocos2dx.lib;

public final class R {
    private R() {};

    public static final class string {
    	private string() {}
    	
    	public static final int done = 2131492907;
    	public static final int go = 2131492908;
    	public static final int next = 2131493291;
    	public static final int search = 2131493292;
    	public static final int send = 2131493294;
    }
}
