// Stand-in for the promo feed, an ad service that the main screen and the exit screen read (the code
// names http://ads-server.example/videoplayerads/get_all_products.php and .../image/<name>; the system
// properties promo.products.url and promo.image.url point the app at it). It serves the product list
// file products.json and the icons image/<name> of the folder videoplayerads/ under the server's root.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

final class PromoFeed implements HttpHandler {
    private final File folder;

    PromoFeed(File root) {
        folder = new File(root, "videoplayerads");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        boolean list = path.equals("get_all_products.php");
        if (list || path.startsWith("image/")) LocalServer.sendFile(exchange, folder, new File(folder, list ? "products.json" : path));
        else LocalServer.notFound(exchange);
    }
}
