/*
 * Background loop that periodically empties each virtual host's dhtml table and prints how many
 * entries it removed. An interrupt ends the thread; other exceptions are printed and the loop
 * continues.
 */
package com.fenbenia.webserver;

import com.fenbenia.systemfile.WebSystem;

public class ClearDhtmlInstance implements Runnable
{
 private static int allNo;
 
 public void run()
 {
  while (true)
  {
   try
   {
    Thread.sleep(WebSystem.getClearDhtmlInstance());
    allNo = 0;
    // The <= covers host indexes 0 through getVHostNumber() inclusive.
    for (int i = 0; i <= WebSystem.getVHostNumber(); i++)
    {
     allNo += WebSystem.getDqmTable(i).size();
     WebSystem.getDqmTable(i).clear();
    }
    System.out.println("clear " + allNo + " dhtml file instance");   
   }
   catch (InterruptedException ex)
   {
    return;
   }
   catch (Exception ex)
   {
    ex.printStackTrace();
   }
  }
 }
}
