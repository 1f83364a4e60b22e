/*
 * User servlet class whose loginAction takes a DSessionItface session and has an empty body.
 */
package zenridor.servlet;

import com.fenbenia.dqm.DSessionItface;

public class SUser{
    public void loginAction(DSessionItface session){
    }
}
