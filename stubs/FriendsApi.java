// Stand-in for the Twitter REST API's friends endpoint, which these machines cannot reach.
// GET /1/statuses/friends/<screen_name>.xml lists that user's friends from stubs/friends.txt;
// GET /img/<screen_name>.png is a coloured square for that user; any other user gets 404.
// Run from the project folder: java stubs/FriendsApi.java <port> (0 takes a free one); prints its address.
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class FriendsApi {
  public static void main(String[] args) throws Exception {
    // each line: screen_name|name|latest tweet, empty for none|screen names followed
    Map<String, String[]> users = new HashMap<>();
    for (String line : Files.readAllLines(Path.of("stubs", "friends.txt"))) {
      String[] user = line.split("\\|", -1);
      users.put(user[0], user);
    }
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    String base = "http://127.0.0.1:" + server.getAddress().getPort();
    server.createContext("/", ex -> {
      String path = ex.getRequestURI().getPath();
      String[] user = users.get(path.replaceAll(".*/|\\.[a-z]+$", ""));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      if (user != null && path.startsWith("/img/")) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics paint = img.getGraphics();
        paint.setColor(java.awt.Color.getHSBColor((user[0].hashCode() & 255) / 256f, 0.6f, 0.9f));
        paint.fillRect(0, 0, 48, 48);
        ImageIO.write(img, "png", out);
      } else if (user != null && path.startsWith("/1/statuses/friends/")) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<users type=\"array\">\n");
        for (String name : user[3].trim().split("\\s+")) {
          String[] friend = users.get(name);
          if (friend == null) continue;
          xml.append("<user><name>").append(escape(friend[1])).append("</name><screen_name>").append(friend[0])
              .append("</screen_name><profile_image_url>").append(base).append("/img/").append(friend[0])
              .append(".png</profile_image_url>");
          if (!friend[2].isEmpty()) xml.append("<status><text>").append(escape(friend[2])).append("</text></status>");
          xml.append("</user>\n");
        }
        out.write(xml.append("</users>\n").toString().getBytes("UTF-8"));
      }
      ex.sendResponseHeaders(out.size() > 0 ? 200 : 404, out.size() > 0 ? out.size() : -1);
      out.writeTo(ex.getResponseBody());
      ex.close();
    });
    server.start();
    System.out.println(base);
  }

  static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
