/*
 * Generates a four-digit image code. The constructor draws random digits onto a 50×25 grayscale
 * image and records them, then scatters noise. outputImg writes that image as PNG and returns the
 * same digits, so a caller can compare a later entry against them.
 */
package webtools;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;

public class CheckValue {
    private Random random=new SecureRandom();
    private BufferedImage img=new BufferedImage(50,25,BufferedImage.TYPE_BYTE_GRAY);
    private Graphics2D gImg=img.createGraphics();
    private static final float[] rotations={0.03f,-0.03f,0.03f,-0.03f};
    private StringBuilder checkValue=new StringBuilder();
    public CheckValue(){

        gImg.setPaint(new GradientPaint(1, 1, Color.white, 40, 15, Color.GRAY));
        for(int i=0;i<4;i++){
            // Each rotation adds to the ones before it, so later digits tilt by the sum of the
            // angles picked so far.
            gImg.rotate(rotations[random.nextInt(4)]);
            int tempInt=random.nextInt(10);
            // An x of i*10+6 places the digits at 6, 16, 26 and 36.
            gImg.drawString(tempInt+"", i*10+6, 18);
            checkValue.append(tempInt);
        }
        for(int k=0;k<20;k++){
            int w=random.nextInt(50);
            int h=random.nextInt(25);
            Line2D fl=new Line2D.Float(w,h,w,h);
            gImg.draw(fl);
        }
    }
    public String outputImg(OutputStream out){
        try{
            ImageIO.write(img, "png",out);
        }catch(IOException ex){
            // If the write fails, the error is only printed and the digits are still returned.
            System.out.println("CheckValue error = "+ex);
        }
        return checkValue.toString();
    }
}
