/*
 * Pages that stand in for the web pages of other hosts (doctor consulting, customer service,
 * evaluations, help pages): the app's AppConfig.webUrl sends https://HOST/PATH?QUERY to
 * /web/HOST/PATH?QUERY here. A page shows which address it stands for and what the app passed
 * to it; a page kept in the table "pages" ({host, path, title, body}) is served instead.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.Map;

public class WebPages implements StandInServer.Module {

    @Override
    public void register(StandInServer s) {
        s.onPrefix("/web/", r -> {
            String rest = r.path.substring("/web/".length());
            int slash = rest.indexOf('/');
            String host = slash < 0 ? rest : rest.substring(0, slash);
            String path = slash < 0 ? "/" : rest.substring(slash);
            for (JsonObject page : s.table("pages")) {
                if (host.equals(YxzApi.str(page, "host")) && path.equals(YxzApi.str(page, "path"))) {
                    return html(YxzApi.str(page, "title"), YxzApi.str(page, "body"));
                }
            }
            StringBuilder body = new StringBuilder();
            body.append("<p>").append(escape("https://" + host + path)).append("</p>");
            if (!r.query.isEmpty()) {
                body.append("<ul>");
                for (Map.Entry<String, String> q : r.query.entrySet()) {
                    body.append("<li>").append(escape(q.getKey())).append(" = ").append(escape(q.getValue())).append("</li>");
                }
                body.append("</ul>");
            }
            return html(host + path, body.toString());
        });
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h3>" + escape(title) + "</h3>" + (body == null ? "" : body) + "</body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
