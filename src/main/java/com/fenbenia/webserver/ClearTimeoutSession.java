/*
 * Periodically removes expired sessions from each virtual host's session table. run sleeps for the
 * configured interval, then calls clearSession. Any exception, including an interrupt, is printed
 * and the loop continues. clearSession can also be called on its own.
 */
package com.fenbenia.webserver;

import com.fenbenia.dqm.DSession;
import com.fenbenia.systemfile.WebSystem;

import java.util.Iterator;
import java.util.Map;

public class ClearTimeoutSession implements Runnable
{
 private static long now;

 private static int allNo;

 private static int clearNo;
 
 public void run()
 {
  while (true)
  {
   try
   {
    Thread.sleep(WebSystem.getClearTimeoutSession());
    clearSession();
   }
   catch (Exception ex)
   {
    System.out.println("(Code:E014x0001)" + ex);
    ex.printStackTrace();
   }
  }
 }

 public static void clearSession()
 {
  now = System.currentTimeMillis();
  allNo = 0;
  clearNo = 0;
  for (int i = 0; i <= WebSystem.getVHostNumber(); i++)
  {
   Map<String,DSession> map = WebSystem.getSessionTable(i).sessionTable;
   Iterator<DSession> it = map.values().iterator();
   while (it.hasNext())
   {
    DSession session = it.next();
    // A session expires once its last access plus its own timeout lies before now. For example,
    // one accessed at 1000 with timeout 500 expires for any now above 1500.
    if (session.lastAccessedTime + session.thisTimeOut < now)
    {
     session.delSessionAllItem();
     // Removing through the iterator avoids ConcurrentModificationException while walking the map
     // values.
     it.remove();
     clearNo++;
    }
    allNo++;
   }        
  }
  System.out.println("clear " + clearNo + " timeout session(s) from " + allNo + " session(s).");
 }
}
