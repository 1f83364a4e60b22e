/*
 * Reads an image file and returns its pixel width capped at 565, so 800 gives 565 and 400 gives
 * 400. It returns null when ImageIO finds no reader or when any exception occurs.
 */
package zenridor.comm;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class ImageTools {

	
	private static final int forumPicWidthnotOver=565;
	
	public static Integer getForumPicWidth(File picFile)
	   {
		try{
	        BufferedImage src = ImageIO.read(picFile);
	        if(src==null){
	        	return null;
	        }
	        int width=src.getWidth();
	        if(width<=forumPicWidthnotOver){
	        	return width;
	        }else{
	        	return forumPicWidthnotOver;
	        }
		}catch(Exception ex){
			return null;
		}
	   }
}
