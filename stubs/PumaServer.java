// Stand-in for the PC-side server of the ERP, which cannot be had here. It is not the real server:
// it serves the device the tables kept as tab-separated files in its data folder and keeps what
// the device sends. It speaks etc_nettools' wire format: UTF-8, one message per line.
//
//   java stubs/PumaServer.java [data folder, default stubs/data] [port, default 6302] [bind address, default all]
//
//   <device>>pumaMOC_ResetData   SQL lines that make the device's tables match the data folder,
//                                table by table (delete, then one insert per row), then "+Tamam"
//   <device>>pumaMOC_UpdateData  the same, but the device's own record tables (Islem, IslemBilgi,
//                                Konum) keep their rows and served ones are inserted or replaced
//   <device>>pumaMOC_SaveData [..] appends each record of the JSON array of strings to
//                                received.txt in the data folder and answers "+Tamam:<count>"
//   a failure answers "-Hata:<message>"
//
// Data files: <Table>.tsv, a header row of db_local's column names, then one row per record.
// "@BUGUN" in a value is today's date as db_local stores dates (yyyyMMdd000000), "@BUGUN-3" the
// date three days before, "@BUGUN+093000" today at 09:30.
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;

public class PumaServer {
    static final List<String> RECORD_TABLES = List.of("Islem", "IslemBilgi", "Konum");
    static final java.util.regex.Pattern BUGUN = java.util.regex.Pattern.compile("@BUGUN(-\\d+)?(\\+\\d{6})?");
    static Path data;

    public static void main(String[] args) throws IOException {
        data = Paths.get(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 6302;
        InetAddress bind = args.length > 2 ? InetAddress.getByName(args[2]) : null;
        try (ServerSocket server = new ServerSocket(port, 50, bind)) {
            System.out.println("PumaServer listening on " + port + ", data " + data.toAbsolutePath());
            while (true) {
                Socket sck = server.accept();
                new Thread(() -> serve(sck)).start();
            }
        }
    }

    static void serve(Socket sck) {
        try (sck) {
            BufferedReader in = new BufferedReader(new InputStreamReader(sck.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new BufferedWriter(new OutputStreamWriter(sck.getOutputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            try {
                int gt = line == null ? -1 : line.indexOf('>');
                if (gt <= 0)
                    throw new Exception("Cihaz ve komut bekleniyordu");
                String cmd = line.substring(gt + 1);
                if (cmd.equals("pumaMOC_ResetData") || cmd.equals("pumaMOC_UpdateData")) {
                    for (String sql : sql(cmd.equals("pumaMOC_UpdateData")))
                        out.write(sql + "\n");
                    out.write("+Tamam\n");
                } else if (cmd.startsWith("pumaMOC_SaveData")) {
                    List<String> records = parseArray(cmd.substring("pumaMOC_SaveData".length()).trim());
                    StringBuilder sb = new StringBuilder();
                    for (String r : records)
                        sb.append(line.substring(0, gt)).append('\t').append(r.replace("\n", " ")).append('\n');
                    synchronized (PumaServer.class) {
                        Files.writeString(data.resolve("received.txt"), sb, StandardCharsets.UTF_8,
                                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    }
                    out.write("+Tamam:" + records.size() + "\n");
                } else
                    throw new Exception("Bilinmeyen komut: " + cmd);
            } catch (Exception e) {
                out.write("-Hata:" + String.valueOf(e.getMessage()).replace("\n", " ") + "\n");
            }
            out.flush();
        } catch (IOException e) {
            System.err.println("PumaServer: " + e);
        }
    }

    /** The SQL that brings the device's tables to the data folder's rows. */
    static List<String> sql(boolean update) throws IOException {
        List<String> lines = new ArrayList<>();
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(data, "*.tsv")) {
            ds.forEach(files::add);
        }
        Collections.sort(files);
        for (Path f : files) {
            String table = f.getFileName().toString().replace(".tsv", "");
            List<String> rows = Files.readAllLines(f, StandardCharsets.UTF_8);
            if (rows.isEmpty())
                continue;
            String[] cols = rows.get(0).split("\t", -1);
            boolean keep = update && RECORD_TABLES.contains(table);
            if (!keep)
                lines.add("delete from " + table + ";");
            for (String row : rows.subList(1, rows.size())) {
                if (row.isBlank())
                    continue;
                String[] vals = row.split("\t", -1);
                if (vals.length != cols.length)
                    throw new IOException(f.getFileName() + ": " + vals.length + " values for " + cols.length + " columns");
                StringJoiner v = new StringJoiner(",");
                for (String val : vals)
                    v.add("'" + tarih(val).replace("'", "''") + "'");
                lines.add("insert " + (keep ? "or replace " : "") + "into " + table + " (" + String.join(",", cols)
                        + ") values (" + v + ");");
            }
        }
        return lines;
    }

    /** The value with "@BUGUN", "@BUGUN-n" or "@BUGUN+HHmmss" replaced by that day (and time). */
    static String tarih(String val) {
        java.util.regex.Matcher m = BUGUN.matcher(val);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Calendar cal = Calendar.getInstance();
            if (m.group(1) != null)
                cal.add(Calendar.DATE, Integer.parseInt(m.group(1)));
            m.appendReplacement(sb, new SimpleDateFormat("yyyyMMdd").format(cal.getTime())
                    + (m.group(2) != null ? m.group(2).substring(1) : "000000"));
        }
        return m.appendTail(sb).toString();
    }

    /** A JSON array of strings, as org.json writes it. */
    static List<String> parseArray(String s) throws Exception {
        List<String> list = new ArrayList<>();
        int i = skip(s, 0);
        if (i >= s.length() || s.charAt(i) != '[')
            throw new Exception("JSON dizisi bekleniyordu");
        i = skip(s, i + 1);
        if (i < s.length() && s.charAt(i) == ']')
            return end(s, i, list);
        while (true) {
            if (i >= s.length() || s.charAt(i) != '"')
                throw new Exception("Metin bekleniyordu, konum " + i);
            StringBuilder sb = new StringBuilder();
            for (i++; ; i++) {
                if (i >= s.length())
                    throw new Exception("Kapanmamış metin");
                char c = s.charAt(i);
                if (c == '"')
                    break;
                if (c == '\\') {
                    char e = s.charAt(++i);
                    switch (e) {
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'n': sb.append('\n'); break;
                        case 'r': sb.append('\r'); break;
                        case 't': sb.append('\t'); break;
                        case 'u': sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                        default: sb.append(e);
                    }
                } else
                    sb.append(c);
            }
            list.add(sb.toString());
            i = skip(s, i + 1);
            if (i < s.length() && s.charAt(i) == ']')
                return end(s, i, list);
            if (i >= s.length() || s.charAt(i) != ',')
                throw new Exception("',' veya ']' bekleniyordu, konum " + i);
            i = skip(s, i + 1);
        }
    }

    static List<String> end(String s, int i, List<String> list) throws Exception {
        if (skip(s, i + 1) != s.length())
            throw new Exception("Dizinin ardında fazladan veri");
        return list;
    }

    static int skip(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i)))
            i++;
        return i;
    }
}
