/*
 * Shows a Processing sketch that loads an XML list of users and draws each one's profile image as
 * a textured square on a cylinder of up to vert rows by hori columns. setup loads the first list
 * through genResults, which builds the panels. draw steers the view with the arrow keys and picks
 * the panel nearest the view as selected. Pressing Enter sets lock, which pushes every other panel
 * outward. Once a panel's radius passes 3000, genResults reloads the list for the selected user's
 * screen name, sharing listData, myPanel, selected and lock across these steps.
 */
import java.awt.event.KeyEvent;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.data.XML;

public class twitter extends PApplet {

int vert = 10;
int hori = 20;
/**
 * Caps the panels at 10 by 20, which is 200.
 */
int num = vert * hori;

float navX,navY;
int selected;
PFont font;

XML xml;
XML[] listData;

int lock = 0;
panel[] myPanel = new panel[num];

/**
 * The base endpoint can be overridden with the twitter.api system property, and a screen name plus
 * ".xml" is appended.
 */
String api = System.getProperty("twitter.api", "http://api.twitter.com") + "/1/statuses/friends/";

public void settings(){
  size( 750, 750,OPENGL);
}

// Setup the Processing Canvas
public void setup(){
  frameRate( 25 );
  smooth();
  font = createFont("verdanab", 16);
  
  String url = api + "exampleuser" + ".xml";
  genResults(url);
}

public void genResults(String url){
  xml = loadXML(url);
  listData = xml.getChildren("user");
  // Keeps the selected index valid when the new list is shorter.
  if(selected>=listData.length){ selected=0; }
  
  int pcount = 0;
  for( int v=0; v<vert; v++ ){
    for( int h=0; h<hori; h++ ){
      // Fills at most num panels; slots beyond the user count stay null or keep earlier panels, so
      // every loop and the header check listData.length.
      if(pcount<listData.length){
        String name = listData[pcount].getChild("name").getContent();
        String user = listData[pcount].getChild("screen_name").getContent();
        String userimg = listData[pcount].getChild("profile_image_url").getContent();
        String tweet = "-";
        if(listData[pcount].getChild("status")!=null ){ tweet = listData[pcount].getChild("status/text").getContent(); }
        println( "Loading: " + user );
        myPanel[pcount] = new panel( name, user, userimg, tweet, v, h, vert, hori, 300);
        pcount++;
      }                 
    }
  }
}

public void draw(){
  lights();
  background(50);
  noStroke();
  
  // Wraps navY into 0 to 360 before the keys change it, so one frame may briefly go past either
  // end.
  if(navY>360){ navY=0; } if(navY<0){ navY=360; }
  if( keyPressed == true ){
    if( keyCode == LEFT ){ navY+=3; }
    if( keyCode == RIGHT ){ navY-=3; }
    if( keyCode == UP ){ navX+=0.15f; }
    if( keyCode == DOWN ){ navX-=0.15f; }
  }
  
  pushMatrix();
  
  // Each navX unit moves the view by 70, the same spacing panels use between rows (V*70).
  translate(width/2,(height/2)+(navX*70),0);
  rotateY(radians(navY-90));
  
  int pcount = 0;
  for( int v=0; v<vert; v++ ){
    for( int h=0; h<hori; h++ ){
      if(pcount<listData.length){
        // 360/hori is integer division, 18 here. For example, navX=-2.5 with navY=36 selects row
        // v=2, column h=2.
        if( navX<=-v && navX>=-v-1 && navY>=360/hori*h-8 && navY<=360/hori*h+8 ){ selected = pcount; myPanel[pcount].setblockSize(40);
        }else{
          myPanel[pcount].setblockSize(25);          
          if(lock==1){ myPanel[pcount].startExplode(); }
          // Starting at radius 300 and growing 100 per update, the radius passes 3000 after 28
          // frames, and then the list reloads.
          if( myPanel[pcount].getRadius()>3000 ){
            String url = api + myPanel[selected].getTuser() + ".xml";
            println(url);
            genResults(url);
          }
        }
        myPanel[pcount].update();
        pcount++;
      }
    }
  }
  // startExplode sets a lasting growth rate, so one frame of lock is enough.
  lock=0;
  
  fill(250,50);
  
  popMatrix();
  
  pushStyle();
  
  textFont(font);
  textMode(SCREEN);
  fill(255);
  stroke(0);
  strokeWeight(6);
  if(selected<listData.length){
  text(myPanel[selected].getTname(), 15, 30);
  text(myPanel[selected].getTtweet(), 15, 55);  
  }
  
  popStyle();

  
}

// Panel Class
class panel{

  int id, V, H, numV, numH;
  String imageSrc;
  float blockSize = 25;
  float blockSizeChange = 0;
  int res = 48;
  float radius, radiusChange, rot;
  PImage img;
  float alphaT = 0;
  String name = "-";
  String user = "-";
  String imgurl = "-";
  String tweet = "-";
  
  panel( String name, String user, String imgurl, String tweet, int v, int h, int numV, int numH, int startRadius){
    this.name = name;
    this.user = user;
    this.imgurl = imgurl;
    this.tweet = tweet;
    V=v; H=h; this.numV=numV; this.numH=numH; radius=startRadius;
    img = loadImage( this.imgurl );
  }
  
  public void update(){
    pushMatrix();
    radius = radius + radiusChange;
    blockSize = blockSize + blockSizeChange;
    // The panel sits on a circle of the current radius, one equal angle step per column.
    float locX = cos(radians(360)/numH*H)*radius;
    float locY = V*70;
    float locZ = sin(radians(360)/numH*H)*radius;
    translate( locX ,locY, locZ );
    rotateY(-radians( (360/numH*H)+270 ) );
    beginShape();
    texture( img );
    // Opacity rises 15 per frame, reaching 255 after 17 updates, so the image fades in.
    alphaT+=15;
    tint(255,alphaT);
    // Texture coordinates run from 0 to res (48) on each axis.
    vertex(-blockSize,-blockSize,0,0);
    vertex(-blockSize,blockSize,0,res);
    vertex(blockSize,blockSize,res,res);
    vertex(blockSize,-blockSize,res,0);
    endShape();
    popMatrix();
  }
  
  public void setblockSize(int size){
    blockSize = size;
  }
  
  public void setRadius(int r){
    radius = r;
  }
  
  /**
   * Once started, the panel moves outward and shrinks on every update, with nothing here to reset
   * it.
   */
  public void startExplode(){
    radiusChange = 100;
    blockSizeChange = -1;
  }
  public String getTname(){ return name; }
  public String getTuser(){ return user; }
  public String getTimg(){ return imgurl; }
  public String getTtweet(){ return tweet; }
  public float getRadius(){ return radius; }
}


// check key bindings
boolean[] keys = new boolean[526];
/**
 * Searches key codes 0 to 525 for one whose KeyEvent text matches, ignoring case, and returns its
 * pressed state, or false if none matches.
 */
public boolean checkKey( String key ){
  for( int i=0; i<keys.length; i++ ){
    if(KeyEvent.getKeyText(i).toLowerCase().equals(key.toLowerCase())){
      return keys[i];
    }
  }
  return false;
}
/**
 * Guards the array bounds of keys.
 */
public void keyPressed(){  if(keyCode>=0 && keyCode<keys.length){ keys[keyCode]=true; } if(keyCode==ENTER){ lock=1; } }
public void keyReleased(){ if(keyCode>=0 && keyCode<keys.length){ keys[keyCode]=false; } }

  static public void main(String args[]) {
    PApplet.main(new String[] { "--bgcolor=#F0F0F0", "twitter" });
  }
}
