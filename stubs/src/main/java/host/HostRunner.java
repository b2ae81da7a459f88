/*
 * The host runner: the program's start. It plays the platform's part for one script, read from a
 * file or standard input, one command a line ('#' starts a comment), and prints after each
 * command what a user would see. Forms, lists, operations and reports run what the forms'
 * metadata registers (host.Metadata). Commands (README.md says each in full):
 *   data FILE.json            load records into the store
 *   sql STATEMENT             run on the SQL database that DB.query reads
 *   user ID [ORGID]           the current user and org
 *   call SERVICE METHOD [JSON-ARGS]  ServiceFactory.getService(SERVICE), then METHOD with the JSON
 *                             array's elements converted to its parameter types; prints the result
 *   open FORM [PK] [key=value...] [shown[=N]]  open FORM: a new record, or PK from the store; the
 *                             open and bind events; key=value are custom params (status=VIEW|EDIT
 *                             sets the status; a PK with status=ADDNEW is a new record's page pk);
 *                             shown: the page the current view showed
 *   list FORM [key=value...] [shown[=N]]  a list of bill form FORM's records: its events, filters
 *                             and rows (lookup=true, multiselect=true, formid=F the list form, columns=K1,K2,
 *                             filter.FIELD=FROM..TO the filter panel's date range; shown: the list the
 *                             current view showed, current again if open already)
 *   set FIELD VALUE [ROW]     set a value (of an entry row): propertyChanged; refused on a field
 *                             locked in the metadata, or that a plugin disabled or hid, or on a
 *                             page in VIEW unless a plugin enabled it
 *   row ENTRY add|del [ROW]   add or delete an entry row (refused as set is)
 *   select ROW[,ROW...] [GRID] select list rows (or the rows of entry grid GRID)
 *   click KEY                 a button (beforeClick/click) or toolbar item (beforeItemClick/itemClick, then its operation)
 *   f7 FIELD [ROW] [entity=E] [typed=TEXT] [grid=GRID]  beforeF7Select of the field (the lookup of
 *                             typed text; a filter panel or filter grid field); prints the list;
 *                             refused, as afterf7 is, on a field that set refuses
 *   link FIELD [ROW]          a hyperlink (hyperLinkClick, or billListHyperLinkClick on a list)
 *   (a value written json:JSON is JSON as a plugin builds it: ints, longs, JSON objects, dates)
 *   closed ACTIONID [JSON]    closedCallBack with this return data; with none, the open child form
 *                             closes and hands its return data to the form that showed it
 *   confirm CALLBACKID yes|no the answer to a confirm box shown: confirmCallBack
 *   close                     close the form: beforeClosed, then the prompt on changes not saved
 *                             (after a close, by this or by a plugin, the form that showed it is current)
 *   fill CONTROL TEXT         a rich text editor's text, a condition control's value
 *   op KEY [name=value...]    operation KEY as the form registers it, with these operation variables
 *   event NAME [ARGS]         another event: tabselected TAB [TABCONTROL], custom KEY NAME [ARGS],
 *                             import JSON-ROW (a row of an import file: beforeImportData),
 *                             batchimport JSON-ROWS (the page's import plugin checks the rows, the entity's save saves those that pass),
 *                             treelistnode NODE, refreshnode NODE (the tree beside a list: focus a
 *                             node, expand a node), f7remove VALUE|all [LIST] (a picked label removed)
 *                             cellclick|celldoubleclick FIELD ROW [GRID], rowclick ROW [GRID] (an
 *                             entry grid's cell or row), afterf7 FIELD ROW JSON-IDS (records picked
 *                             in an entry field's F7: afterF7Select), rowdoubleclick ROW (a list
 *                             row), search FIELD=VALUE... (the filter panel's search), f7detail
 *                             FIELD [ROW] (the detail of the record a field holds)
 *   report FORM [key=value...] [userfilter.F=V] [common.E.F=V] [shown[=N]]  the report with these
 *                             filter values (a JSON array of ids picks records): the form plugins'
 *                             events, the columns, verifyQuery, then the data plugin's query, batch
 *                             by batch; prints the rows
 *   parent                    the current form's parent becomes current; the child page stays open
 *   show                      print the view and its record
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
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;

public class HostRunner {

    protected final PrintStream out;
    protected final Path baseDir;
    protected final List<String> notes = new ArrayList<>();
    protected final Operations operations = new Operations();
    protected FormView view;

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
                if (view != null) {
                    view.openShown();
                }
                printNotes();
            } catch (Exception e) {
                printNotes();
                Throwable cause = e;
                while (cause.getCause() != null && cause.getMessage() == null) {
                    cause = cause.getCause();
                }
                out.println("error: " + cause.getClass().getSimpleName() + ": " + cause.getMessage());
            }
            // a page that closed (by the user or by its plugin) leaves the form that showed it current
            while (view != null && view.closed && view.getParentView() != null) {
                view = (FormView) view.getParentView();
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

    private void printNotes() {
        notes.forEach(out::println);
        notes.clear();
    }

    /** An instance of the named class, made as the platform makes plugins. */
    public static Object create(String className) {
        try {
            return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + className, e);
        }
    }

    /** A value typed in a script: null, true/false, a number, a date, JSON, 'quoted text', or text. */
    static Object value(String text) {
        if ("null".equals(text)) {
            return null;
        }
        if (text.startsWith("json:")) {
            return Events.json(text.substring(5));
        }
        if (text.length() > 1 && text.startsWith("'") && text.endsWith("'")) {
            return text.substring(1, text.length() - 1);
        }
        if ("true".equals(text) || "false".equals(text)) {
            return Boolean.valueOf(text);
        }
        if (text.matches("-?\\d{1,19}")) {
            try {
                return Long.valueOf(text);
            } catch (NumberFormatException e) {
                return text;
            }
        }
        if (text.matches("-?\\d+\\.\\d+")) {
            return new BigDecimal(text);
        }
        if (text.startsWith("{") || text.startsWith("[")) {
            return Store.toValue("", JSON.parse(text), null);
        }
        Date date = Store.parseDate(text);
        return date != null ? date : text;
    }

    private void open(String rest) {
        String[] words = rest.split("\\s+");
        FormShowParameter parameter = new kd.bos.bill.BillShowParameter();
        parameter.setFormId(words[0]);
        Object pk = null;
        for (int i = 1; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            if (words[i].matches("shown(=\\d+)?")) {
                parameter = Events.shown(view(), words[0], eq < 0 ? -1 : Integer.parseInt(words[i].substring(eq + 1)), false);
            } else if (eq < 0) {
                pk = value(words[i]);
            } else if ("status".equals(words[i].substring(0, eq))) {
                parameter.setStatus(OperationStatus.valueOf(words[i].substring(eq + 1)));
            } else if (words[i].startsWith("{", eq + 1)) {
                // a JSON object: a map, as the platform hands custom params to a page
                parameter.setCustomParam(words[i].substring(0, eq), new JSONObject((Map<String, Object>) Events.data(words[i].substring(eq + 1))));
            } else {
                parameter.setCustomParam(words[i].substring(0, eq), value(words[i].substring(eq + 1)));
            }
        }
        FormView page = view == null ? null : (FormView) view.getView(parameter.getPageId());
        if (page != null && page.opened) {
            // a shown page, open already, becomes current again as it stands
            view = page;
            notes.add(view.show());
            return;
        }
        if (pk == null && parameter instanceof kd.bos.bill.BillShowParameter) {
            pk = ((kd.bos.bill.BillShowParameter) parameter).getPkId();
        } else if (pk != null) {
            // the page holds the pk it is opened with, its record edited unless a status is given
            if (parameter instanceof kd.bos.bill.BillShowParameter) {
                ((kd.bos.bill.BillShowParameter) parameter).setPkId(pk);
            }
            if (!rest.matches(".*\\bstatus=.*")) {
                parameter.setStatus(OperationStatus.EDIT);
            }
        }
        FormView opened = page != null ? page : new FormView(parameter, new FormModel(null), view, notes, operations);
        if (opened.open(pk)) {
            view = opened;
            notes.add(opened.show());
        }
    }

    private FormView view() {
        if (view == null) {
            throw new IllegalStateException("no form is open");
        }
        return view;
    }

    protected void execute(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        String[] args = rest.split("\\s+");
        switch (words[0]) {
            case "open":
                open(rest);
                break;
            case "set":
                String[] set = rest.split("\\s+", 2);
                String valueText = set.length > 1 ? set[1] : "null";
                int row = -1;
                if (valueText.matches(".*\\s\\d+") && (!(valueText.startsWith("{") || valueText.startsWith("[")) || valueText.matches(".*[}\\]]\\s+\\d+"))) {
                    row = Integer.parseInt(valueText.substring(valueText.lastIndexOf(' ') + 1));
                    valueText = valueText.substring(0, valueText.lastIndexOf(' '));
                }
                FormModel model = view().getModel();
                if (view().refuses(set[0], row)) {
                    break;
                }
                if (row >= 0 && model.entryKeyOf(set[0]) != null) {
                    // editing a cell makes its row the entry's current row
                    model.setEntryCurrentRowIndex(model.entryKeyOf(set[0]), row);
                }
                model.setValue(set[0], value(valueText), row);
                Object now = row < 0 ? model.getValue(set[0]) : model.getValue(set[0], row);
                notes.add(set[0] + (row < 0 ? "" : " [" + row + "]") + " = " + Store.plainText(now instanceof DynamicObject ? DynamicObject.idOf(now) : Store.plain(now)));
                break;
            case "row":
                // what the plugins left: a row they refused to delete stays, one they removed is not added
                if (view().refuses(args[0], -1)) {
                    break;
                }
                int rows = view().getModel().getEntryRowCount(args[0]);
                if ("add".equals(args[1])) {
                    int added = view().getModel().createNewEntryRow(args[0]);
                    notes.add(view().getModel().getEntryRowCount(args[0]) > rows ? args[0] + " row " + added + " added" : args[0] + " no row added");
                } else {
                    view().getModel().deleteEntryRow(args[0], Integer.parseInt(args[2]));
                    notes.add(args[0] + " row " + args[2] + (view().getModel().getEntryRowCount(args[0]) < rows ? " deleted" : " not deleted"));
                }
                break;
            case "op":
                Map<String, String> variables = new LinkedHashMap<>();
                for (int i = 1; i < args.length; i++) {
                    variables.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
                }
                operations.run(view(), args[0], variables);
                break;
            case "close":
                Events.close(view());
                break;
            case "fill":
                // fill CONTROL TEXT: what the user writes in a control that holds no field (a rich text editor, a condition)
                String[] fill = rest.split("\\s+", 2);
                AnyControl control = view().getControl(fill[0]);
                control.setText(fill.length > 1 ? fill[1] : null);
                control.setValue(fill.length > 1 ? fill[1] : null);
                notes.add(fill[0] + " filled");
                break;
            case "show":
                notes.add(view().show());
                break;
            case "parent":
                if (view().getParentView() == null) {
                    throw new IllegalStateException("the form has no parent");
                }
                view = (FormView) view.getParentView();
                notes.add("back to " + view.getFormShowParameter().getFormId() + " (its child pages stay open)");
                break;
            case "list":
                ListShowParameter listParameter = new ListShowParameter();
                List<String> columns = new ArrayList<>();
                for (int i = 1; i < args.length && !args[i].isEmpty(); i++) {
                    if (args[i].matches("shown(=\\d+)?")) {
                        listParameter = (ListShowParameter) Events.shown(view(), args[0], args[i].contains("=") ? Integer.parseInt(args[i].substring(6)) : -1, true);
                        continue;
                    }
                    String name = args[i].substring(0, args[i].indexOf('='));
                    Object param = value(args[i].substring(args[i].indexOf('=') + 1));
                    if ("lookup".equals(name)) {
                        listParameter.setLookUp(Boolean.TRUE.equals(param));
                    } else if ("multiselect".equals(name)) {
                        // the F7 of a field that takes several records
                        listParameter.setMultiSelect(Boolean.TRUE.equals(param));
                    } else if ("formid".equals(name)) {
                        listParameter.setFormId(String.valueOf(param));
                    } else if (name.startsWith("filter.")) {
                        String[] range = args[i].substring(args[i].indexOf('=') + 1).split("\\.\\.");
                        listParameter.getListFilterParameter().getQFilters().add(Events.range(name.substring(7), range[0], range[1]));
                    } else if ("columns".equals(name)) {
                        columns.addAll(Arrays.asList(String.valueOf(param).split(",")));
                    } else {
                        listParameter.setCustomParam(name, param);
                    }
                }
                FormView embedded = view == null ? null : (FormView) view.getView(listParameter.getPageId());
                if (embedded instanceof ListFormView && embedded.opened) {
                    // a list open already (one embedded in the page) becomes current and loads again
                    view = embedded;
                    ((ListFormView) view).columns.addAll(columns);
                    Events.load((ListFormView) view);
                    break;
                }
                view = Events.list(args[0], listParameter, view, notes, operations, columns);
                break;
            case "select":
                Events.select(view(), Arrays.stream(args[0].split(",")).mapToInt(Integer::parseInt).toArray(), args.length > 1 ? args[1] : null);
                break;
            case "click":
                Events.click(view(), args[0]);
                break;
            case "f7":
                Map<String, String> f7 = new LinkedHashMap<>();
                for (int i = 1; i < args.length; i++) {
                    if (args[i].contains("=")) {
                        f7.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
                    }
                }
                Events.f7(view(), args[0], args.length > 1 && args[1].matches("\\d+") ? Integer.parseInt(args[1]) : -1, f7);
                break;
            case "link":
                Events.link(view(), args[0], args.length > 1 ? Integer.parseInt(args[1]) : -1);
                break;
            case "closed":
                String[] closed = rest.split("\\s+", 2);
                if (closed.length > 1) {
                    Events.closed(view(), closed[0], Events.data(closed[1]));
                } else {
                    FormView child = view();
                    if (child.getParentView() == null) {
                        Events.closed(child, closed[0], null);
                    } else {
                        child.closed = true;
                        view = (FormView) child.getParentView();
                        Events.closed(view, closed[0], child.returnData);
                    }
                }
                break;
            case "confirm":
                Events.confirm(view(), args[0], args.length > 1 ? args[1] : "yes");
                break;
            case "report":
                view = Reports.open(rest, view, notes, operations);
                break;
            case "event":
                Events.event(view(), args[0], Arrays.copyOfRange(args, 1, args.length));
                break;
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
