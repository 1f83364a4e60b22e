/*
 * Reads and writes object properties by name through reflection, preferring a public getX or setX
 * method and falling back to the field itself. setFieldValue takes arrays of strings and converts
 * the first entry to the field's type, turning unparsable numbers into null. Both methods build
 * the accessor name by upper-casing the first character, so an empty fieldName throws
 * StringIndexOutOfBoundsException.
 */
package zenridor.web;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ProcessFieldValue {
    private static final Class[] nullClassArray=new Class[0];
    private static final Object[] nullObjArray=new Object[0];
    /*根据属性的名称获得相应的值*/
    public static Object getFieldValue(Object obj,String fieldName)throws Exception{
        // For "email" this yields getEmail.
        char fc=Character.toUpperCase(fieldName.charAt(0));
        String methodName="get"+fc+fieldName.substring(1);
        try
        {
            Method method=obj.getClass().getMethod(methodName, nullClassArray);
            return method.invoke(obj, nullObjArray);
        }
        catch(NoSuchMethodException ef){
            // This fallback only finds fields declared directly on the runtime class, whereas
            // setFieldValue also searches superclasses.
            Field field=obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        }
    }
    /**
     * Converts the first string to the type of the field, declared on the class or a superclass,
     * and sets it through setXxx, or the field itself if no setter exists.
     */
    public static void setFieldValue(Object obj,String fieldName,String []fieldValue) throws Exception{
        char fc=Character.toUpperCase(fieldName.charAt(0));
        String methodName="set"+fc+fieldName.substring(1);
        Field field=null;
        Class reFieldClass;
        Object reFieldValue;
        // The search stops at the first class declaring the name, so a subclass field shadows a
        // superclass field of the same name.
        for(Class c=obj.getClass();field==null&&c!=null;c=c.getSuperclass()){
            try{
                 field=c.getDeclaredField(fieldName);
            }catch(Exception eg){}
        }
        if(field!=null){
            reFieldClass=field.getType();
            if(reFieldClass== String.class){
                // Blank input becomes null rather than an empty string.
                if(!"".equals(fieldValue[0])){
                    reFieldValue=fieldValue[0];
                }else{
                    reFieldValue=null;
                }
            }
            else if(reFieldClass==Integer.class||reFieldClass==int.class){
                try{
                    // A non-numeric or null entry leaves the value null.
                    reFieldValue=Integer.parseInt(fieldValue[0]);
                }catch(NumberFormatException ex){
                    reFieldValue= null;
                }
            }else if(reFieldClass== Long.class||reFieldClass==long.class){
                try{
                    reFieldValue=Long.parseLong(fieldValue[0]);
                }catch(NumberFormatException ex){
                    reFieldValue= null;
                }
            }
            else if(reFieldClass==Boolean.class||reFieldClass==boolean.class){
                if(fieldValue[0]==null||"null".equalsIgnoreCase(fieldValue[0])){
                    reFieldValue= null;
                }else{
                    // Boolean.valueOf gives true only for "true" in any case, so "on" or "1"
                    // become false.
                    reFieldValue=Boolean.valueOf(fieldValue[0]);
                }
            }else if(reFieldClass==Long[].class){
                try{
                    // Every entry must parse: with {"3","x"} the whole array becomes null rather
                    // than a partial array.
                    Long []tempLong=new Long[fieldValue.length];
                    for(int i=0;i<fieldValue.length;i++ ){
                        tempLong[i]=Long.parseLong(fieldValue[i]);
                    }
                    reFieldValue=tempLong;
                }catch(Exception ef){
                    reFieldValue=null;
                }
            }else{
                // Other types convert through their static valueOf(String); without one the raw
                // string goes to a setter taking String, as for an undeclared field.
                try{
                    reFieldValue=fieldValue[0]==null?null:reFieldClass.getMethod("valueOf", String.class).invoke(null, fieldValue[0]);
                }catch(Exception ex){
                    reFieldClass=String.class;
                    reFieldValue=fieldValue[0];
                }
            }
        }else{
            reFieldClass=String.class;
            reFieldValue=fieldValue[0];
        }
        try
        {
            // The setter must take exactly the converted type. For example, an int field whose
            // setter takes Integer is not matched here, so the value is written through the field
            // instead.
            Method method=obj.getClass().getMethod(methodName, reFieldClass);
            method.invoke(obj,reFieldValue);
        }catch(NoSuchMethodException ef){
            // With neither setter nor field of that type the value is dropped without error.
            if(field!=null&&field.getType()==reFieldClass)
            {
                // setAccessible is what allows private fields to be written directly.
                field.setAccessible(true);
                field.set(obj, reFieldValue);
            }
        }
    }
}
