/*
 * Holds one navigation drawer entry: a title, up to two icon ids, optional counter text, and a
 * kind fixed by the constructor used. The title-only constructor makes a group, the two
 * constructors taking one icon make an item, and the two-icon constructor makes a login entry. The
 * kind flags have getters but no setters, so an entry keeps its kind while title, icon, count and
 * counter visibility can still change.
 */
package info.androidhive.slidingmenu.model;

public class NavDrawerItem {
	 
    private String title;
    private int icon;
    /**
     * Only the (String, int, int) constructor sets this; there is no setter, so it stays 0 for
     * every other entry.
     */
    private int icon2 = 0;
    private String count = "0";
    // boolean to set visiblity of the counter
    private boolean isCounterVisible = false;
    private boolean isGroup = false;
    private boolean isLogin = false;
    private boolean isItem = false;
     
    /**
     * Leaves title null, icon 0 and all three kind flags false, so such an entry reports no kind.
     */
    public NavDrawerItem(){
    	
    }
 
    public NavDrawerItem( String title){
        this.title = title;
        this.isGroup = true;
        this.isItem = false;
        this.isLogin = false;
    }
    
    public NavDrawerItem(String title, int icon){
        this.title = title;
        this.isGroup = false;
        this.isLogin = false;
        this.icon = icon;
        this.isItem = true;
    }
 
    public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count){
        this.title = title;
        this.icon = icon;
        this.isGroup = false;
        this.isLogin = false;
        this.isCounterVisible = isCounterVisible;
        this.count = count;
        this.isItem = true;
    }
    
    /**
     * isGroup is not assigned here and keeps its false initializer, so this entry reports only
     * isLogin.
     */
    public NavDrawerItem(String title, int icon, int icon2){
        this.title = title;
        this.icon = icon;
        this.icon2 = icon2;
        this.isLogin = true;
        this.isItem = false;
    }
 
    public String getTitle(){
        return this.title;
    }
     
    public int getIcon(){
        return this.icon;
    }
    
    public String getCount(){
        return this.count;
    }
    
    public int getIcon2(){
        return this.icon2;
    }
     
    public boolean getCounterVisibility(){
        return this.isCounterVisible;
    }
     
    public void setTitle(String title){
        this.title = title;
    }
     
    public void setIcon(int icon){
        this.icon = icon;
    }
    
    public void setCount(String count){
        this.count = count;
    }
     
    public void setCounterVisibility(boolean isCounterVisible){
        this.isCounterVisible = isCounterVisible;
    }

	public boolean isGroup() {
		return isGroup;
	}
	
	public boolean isLogin() {
		return isLogin;
	}
	
	public boolean isItem(){
		return isItem;
	}
}
