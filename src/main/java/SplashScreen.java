/*
 * Shows a splash sequence on a full-screen canvas, then hands the display over to the game canvas.
 * A single shared instance starts a background thread that raises a frame count about every 50 ms
 * and forces a repaint each time. Paint uses that count to choose which image to center, and a key
 * press jumps the count ahead.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas implements Runnable 
{
  
  private static SplashScreen instance;
  private Thread loopThread;
  private int frameCount;
  private Image netImage;
  private Image spImage;
  private Image cpImage;
  private Font font;
  
 

  public static synchronized SplashScreen getInstance() 
  {
    if (instance == null) 
      instance = new SplashScreen();
    
    return instance;
  }
  
  private SplashScreen() 
  {
    setFullScreenMode(true);
        
    font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    loopThread = new Thread(this);
    loopThread.start();
    
    // Prepare images
    try 
    {
      netImage = Image.createImage("/net.png");
      spImage = Image.createImage("/sp.png");
      cpImage = Image.createImage("/cp.png");    
    } 
    catch (IOException e) 
    {
      e.printStackTrace();
    }
    
  }
  
  public void paint(Graphics g) 
  {
    g.setFont(font);
    fillBackground(g);
    
    // At about 50 ms per frame, the first image shows for roughly two seconds and the second for
    // about one.
    if (frameCount < 40) 
    {    
      g.setColor(255, 0, 0);
      // Paint image in center of canvas
      g.drawImage(netImage, (getWidth() - netImage.getWidth()) / 2, 
          (getHeight() - netImage.getHeight()) / 2, 0);      
    } 
    else if (frameCount < 60) 
    {
      g.drawImage(spImage, (getWidth() - spImage.getWidth()) / 2, 
          (getHeight() - spImage.getHeight()) / 2, 0);
    } 
    else 
    {
      netImage = null;
      spImage = null;
      cpImage = null;
      System.gc();
      MainGame.display.setCurrent(GameCanvas.getInstance());     
    }    
  }
  
  private void fillBackground(Graphics g) 
  {
    g.setColor(255, 255, 255);
    g.fillRect(0, 0, getWidth(), getHeight());  
  }


  public void run() {
    // Ends after the first frame counted past 60, whose paint has handed the display on.
    while (frameCount <= 60) {
      long time = System.currentTimeMillis();
      frameCount++;
      
      time = System.currentTimeMillis() - time;
      // The measured span covers only the increment, so the fixed 50 ms sleep sets the frame pace.
      if (time < 50) {
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      
      // Full screen repaint of canvas
      repaint();
      // Blocks until paint has run, so each count is drawn before the next one.
      serviceRepaints();
    }
  }
  
  public void keyPressed(int keyCode) 
  {
    // Skips ahead so that the next painted frame takes the handoff branch.
    if (frameCount < 60)
      frameCount = 60; 
  }
}
