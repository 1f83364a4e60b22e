package com.fenbenia.dqm;

/**
 * Session operations visible to pages.
 */
public interface DSessionItface{
    public void setAttribute(String name, Object value);
    public Object getAttribute(String name);
    public void removeAttribute(String name);
    public long getCreationTime();
    public long getLastAccessedTime();
    public void setMaxInactiveInterval(int interval);
    public int getMaxInactiveInterval();
    public boolean isNew();
    public String getId();
    public void invalidate();
} //DSessionItface
