/*
 * Drives one running sketch through ordered tests. Setup writes friends XML and blank 48x48 PNGs
 * into a temp folder and points the twitter.api property at it. It then starts a subclass whose
 * text override records drawn lines in printed. All tests share that sketch, so each begins where
 * the previous one left it, for example with column 1 already selected. Keys are posted from the
 * test thread and results are polled.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import processing.core.PApplet;
import processing.event.KeyEvent;

// Runs one sketch under the display, fed friends files laid out as the API's addresses.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class twitterTest {
  static String[] printed = new String[2];
  static twitter sketch;

  @BeforeAll
  static void start(@TempDir Path base) throws Exception {
    friends(base, "exampleuser", "ann|Ann|hello", "bob|Bob|hi there", "cy|Cy|");
    friends(base, "bob", "dee|Dee|bye");
    friends(base, "dee");
    System.setProperty("twitter.api", base.toString());
    sketch = new twitter() {
      public void text(String line, float x, float y) {
        // A line drawn above y 40 goes to slot 0 and any other line to slot 1, so each slot keeps
        // the last line drawn there.
        printed[y < 40 ? 0 : 1] = line;
        super.text(line, x, y);
      }
    };
    PApplet.runSketch(new String[] {"twitter"}, sketch);
    // Waiting past the first frame means panels are loaded and drawn before any test reads them.
    waitFor(() -> sketch.frameCount > 1);
  }

  static void friends(Path base, String user, String... friends) throws Exception {
    String xml = "<users type=\"array\">";
    for (String friend : friends) {
      // The -1 limit keeps the trailing empty field, so "cy|Cy|" yields f[2] as "" instead of a
      // two-element array.
      String[] f = friend.split("\\|", -1);
      ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", base.resolve(f[0] + ".png").toFile());
      // An empty tweet leaves out the status element entirely, which the first test expects to
      // show as "-".
      xml += "<user><name>" + f[1] + "</name><screen_name>" + f[0] + "</screen_name><profile_image_url>" + base
          + "/" + f[0] + ".png</profile_image_url>" + (f[2].isEmpty() ? "" : "<status><text>" + f[2] + "</text></status>") + "</user>";
    }
    // createDirectories accepts an existing folder, which matters because this runs once per user.
    Path dir = Files.createDirectories(base.resolve("1/statuses/friends"));
    Files.writeString(dir.resolve(user + ".xml"), xml + "</users>");
  }

  static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Polls at most 500 times at 10 ms, about five seconds, then asserts once more so a timeout
    // fails the test.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(10);
    assertTrue(done.getAsBoolean());
  }

  static void key(int action, int code) {
    sketch.postEvent(new KeyEvent(null, System.currentTimeMillis(), action, 0, (char) PApplet.CODED, code));
  }

  @Test @Order(1)
  void loadsAPanelPerFriend() {
    assertEquals("Bob", sketch.myPanel[1].getTname());
    assertEquals("bob", sketch.myPanel[1].getTuser());
    assertEquals("hi there", sketch.myPanel[1].getTtweet());
    assertEquals("-", sketch.myPanel[2].getTtweet());
    assertEquals(48, sketch.myPanel[2].img.width);
    assertNull(sketch.myPanel[3]);
  }

  @Test @Order(2)
  void leftTurnsToTheNextColumnAndPrintsIt() throws Exception {
    assertEquals("Ann", printed[0]);
    key(KeyEvent.PRESS, PApplet.LEFT);
    waitFor(() -> sketch.selected == 1);
    key(KeyEvent.RELEASE, PApplet.LEFT);
    assertEquals(0, sketch.navY % 3);
    waitFor(() -> "Bob".equals(printed[0]) && "hi there".equals(printed[1]));
  }

  @Test @Order(3)
  void enterReloadsWithTheSelectedFriendsFriends() throws Exception {
    key(KeyEvent.PRESS, PApplet.ENTER);
    key(KeyEvent.RELEASE, PApplet.ENTER);
    waitFor(() -> sketch.myPanel[0].getRadius() > 1000);
    assertEquals(300, sketch.myPanel[1].getRadius());
    waitFor(() -> "dee".equals(sketch.myPanel[0].getTuser()));
    assertEquals(1, sketch.listData.length);
    waitFor(() -> "Dee".equals(printed[0]));
    key(KeyEvent.PRESS, PApplet.ENTER);
    key(KeyEvent.RELEASE, PApplet.ENTER);
    // Dee's file lists no friends, so the second Enter leaves zero entries, and the next frames
    // must draw nothing in the top row.
    waitFor(() -> sketch.listData.length == 0);
    printed[0] = null;
    int frame = sketch.frameCount;
    waitFor(() -> sketch.frameCount > frame + 2);
    assertNull(printed[0]);
  }

  @Test @Order(4)
  void checkKeyFollowsPressAndRelease() throws Exception {
    key(KeyEvent.PRESS, PApplet.LEFT);
    waitFor(() -> sketch.checkKey("left"));
    key(KeyEvent.RELEASE, PApplet.LEFT);
    waitFor(() -> !sketch.checkKey("left"));
    // Code 600 is not an arrow key, so the test only checks that frames keep advancing after it.
    key(KeyEvent.PRESS, 600);
    int frame = sketch.frameCount;
    waitFor(() -> sketch.frameCount > frame + 2);
  }
}
