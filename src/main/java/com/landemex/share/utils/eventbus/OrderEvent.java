/*
 * Holds one integer notice value as an event object, set by the constructor and exposed through a
 * getter and setter.
 */
package com.landemex.share.utils.eventbus;

/**
 * Eventbus事件
 */
public class OrderEvent {
	 private int notice;  
	   
	    
	    public OrderEvent(int notice) {  
	        this.notice = notice;  
	    }  
	   
	    public int getNotice() {  
	        return notice;  
	    }  
	   
	    public void setNotice(int notice) {  
	        this.notice = notice;  
	    }  
}
