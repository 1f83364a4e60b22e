/*
 * Holds display names and values in parallel lists, appended in pairs so that index i of one list
 * matches index i of the other; getSize counts the values.
 */
package zenridor.web;

import java.util.ArrayList;

public class HSelectList {
    public HSelectList(String name,Object value){
        this.name.add(name);
        this.value.add(value);
    }
    public HSelectList(){
    }
    public void add(String name,Object value){
        this.name.add(name);
        this.value.add(value);
    }
    public String getName(int i){
        return name.get(i);
    }
    public Object getValue(int i){
        return value.get(i);
    }
    public int getSize(){
        return value.size();
    }
    ArrayList<String> name=new ArrayList();
    ArrayList value=new ArrayList();
}
