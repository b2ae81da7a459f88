/*
 * The host runner: the program's start. It plays the platform's part for one script, read from a
 * file or standard input, one command a line ('#' starts a comment), and prints after each
 * command what a user would see. Commands:
 *   data FILE.json            load records into the store
 *   sql STATEMENT             run on the SQL database that DB.query reads
 *   user ID [ORGID]           the current user and org
 *   call SERVICE METHOD [JSON-ARGS]  ServiceFactory.getService(SERVICE), then METHOD with the JSON
 *                             array's elements converted to its parameter types; prints the result
 *   store ENTITY              print the store's records of ENTITY
 */
package host;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;

public class HostRunner {

    protected final PrintStream out;
    protected final Path baseDir;

    public HostRunner(PrintStream out, Path baseDir) {
        this.out = out;
        this.baseDir = baseDir;
        Store.reset();
        RequestContext.set(new RequestContext(1L, 1L));
    }

    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        if (args.length > 0) {
            Path script = Paths.get(args[0]);
            new HostRunner(out, script.toAbsolutePath().getParent()).run(Files.newBufferedReader(script, StandardCharsets.UTF_8));
        } else {
            new HostRunner(out, Paths.get(".")).run(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        }
    }

    /** Runs a script given as text (files named in it are read from baseDir) and returns what it printed. */
    public static String run(String script, Path baseDir) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, "UTF-8")) {
            new HostRunner(out, baseDir).run(new StringReader(script));
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void run(Reader script) throws IOException {
        BufferedReader reader = new BufferedReader(script);
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            try {
                execute(line);
            } catch (Exception e) {
                Throwable cause = e;
                while (cause.getCause() != null && cause.getMessage() == null) {
                    cause = cause.getCause();
                }
                out.println("error: " + cause.getClass().getSimpleName() + ": " + cause.getMessage());
            }
        }
    }

    /** The service by name, as the program gets it: through 008's ServiceFactory. */
    private void call(String rest) throws Exception {
        String[] words = rest.split("\\s+", 3);
        Object service = Class.forName("kd.wtc.wtp.servicehelper.ServiceFactory").getMethod("getService", String.class).invoke(null, words[0]);
        JSONArray args = words.length > 2 ? JSON.parseArray(words[2]) : new JSONArray();
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(words[1]) && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    Object arg = args.get(i);
                    values[i] = method.getParameterTypes()[i] == DynamicObject.class && arg instanceof JSONObject
                            ? Store.toRecord("", (JSONObject) arg)
                            : TypeUtils.cast(arg, method.getGenericParameterTypes()[i], ParserConfig.getGlobalInstance());
                }
                Object result;
                try {
                    result = method.invoke(service, values);
                } catch (InvocationTargetException e) {
                    throw (Exception) e.getCause();
                }
                out.println(method.getReturnType() == void.class ? "(done)"
                        : JSON.toJSONString(Store.plain(result), SerializerFeature.MapSortField, SerializerFeature.WriteMapNullValue));
                return;
            }
        }
        throw new NoSuchMethodException(service.getClass().getName() + "." + words[1] + " with " + args.size() + " arguments");
    }

    protected void execute(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "data":
                Store.get().load(new String(Files.readAllBytes(baseDir.resolve(rest)), StandardCharsets.UTF_8));
                out.println("loaded " + rest);
                break;
            case "sql":
                out.println(SqlDatabase.execute(rest));
                break;
            case "user":
                String[] ids = rest.split("\\s+");
                RequestContext.set(new RequestContext(Long.parseLong(ids[0]), ids.length > 1 ? Long.parseLong(ids[1]) : 1L));
                out.println("user " + RequestContext.get().getCurrUserId() + ", org " + RequestContext.get().getOrgId());
                break;
            case "call":
                call(rest);
                break;
            case "store":
                for (DynamicObject record : Store.get().list(rest)) {
                    out.println(Store.toJson(record));
                }
                out.println("(" + Store.get().list(rest).size() + " records of " + rest + ")");
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + words[0]);
        }
    }
}
