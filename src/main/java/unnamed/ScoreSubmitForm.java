/*
 * Collects a user name and e-mail, sends them with the current design to a score server, and keeps
 * game data in one RMS record store. commandAction either checks the fields and opens a
 * CountryPicker, or starts a thread for run(). run() sends a check request, and its one-character
 * reply decides whether a POST upload of MainEngine.logoBytes, a design save and an alert follow.
 * The static methods share recordStore and mapNames: loadGameData opens the store and writes
 * record 1, initRecordStore adds records 2 to 14, and the rest use those fixed IDs, so that order
 * must hold.
 */
package unnamed;

import engine.Engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class ScoreSubmitForm extends Form implements Runnable, CommandListener
{
    /**
     * Set from Engine.instance on each construction and used to reach the country picker.
     */
    private static Engine engine;
    /**
     * Ten map-name slots, filled by loadMapNames and saveMapName; the same slot index selects the
     * board record.
     */
    private static String[] mapNames;
    public static int score;
    private int responseCode;
    private HttpConnection connection;
    /**
     * Shared by every static method and null until loadGameData or saveGame opens it, so
     * saveScores, saveMapName and saveBoard need it opened first.
     */
    private static RecordStore recordStore;
    /**
     * Top-five table serialized as text; the static default is replaced by loadGameData or
     * saveGame.
     */
    public static String gameData;
    private String responseText;
    private TextField nameField;
    private TextField emailField;
    private Command cancelCommand;
    public Command okCommand;
    public Command submitCommand;
    private Thread submitThread;
    /**
     * Joined map names as last written by saveMapName; initRecordStore seeds record 2 with it,
     * which is empty unless a name was saved first.
     */
    private static String mapText;
    private String checkUrl;
    private String submitUrl;
    private Alert alert;
    
    public ScoreSubmitForm() {
        super("Submit Your Score");
        this.responseText = "";
        ScoreSubmitForm.engine = Engine.instance;
        this.okCommand = new Command("OK", Command.SCREEN, 1);
        this.submitCommand = new Command("Submit", Command.SCREEN, 1);
        this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        // Starts as one space rather than empty, so an untouched field passes the empty-string
        // check in commandAction.
        this.nameField = new TextField("User name:", " ", 15, TextField.ANY);
        this.emailField = new TextField("Email:", " ", 30, TextField.ANY);
        // Stored values from an earlier entry replace the one-space defaults.
        if (Engine.userName != null) {
            this.nameField.setString(Engine.userName);
        }
        if (Engine.email != null) {
            this.emailField.setString(Engine.email);
        }
        super.addCommand(this.okCommand);
        super.addCommand(this.cancelCommand);
        super.append(this.nameField);
        super.append(this.emailField);
        super.setCommandListener(this);
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.okCommand) {
            Engine.userName = this.nameField.getString();
            Engine.email = this.emailField.getString();
            // Only empty fields stop the flow here; the alert shows for five seconds and the form
            // stays for another try.
            if (Engine.userName.equals("") || Engine.userName == null || Engine.email.equals("") || Engine.email == null) {
                (this.alert = new Alert("", "PLEASE FILL IN NAME AND E-MAIL", null, AlertType.CONFIRMATION)).setTimeout(5000);
                Engine.display.setCurrent(this.alert);
                return;
            }
            // A new picker is made each time, and its thread is started before it is shown.
            ScoreSubmitForm.engine.countryPicker = new CountryPicker();
            ScoreSubmitForm.engine.countryPicker.startThread();
            Engine.display.setCurrent(ScoreSubmitForm.engine.countryPicker);
        }
        else if (command == this.submitCommand) {
            Engine.userName = this.nameField.getString();
            Engine.email = this.emailField.getString();
            (this.submitThread = new Thread(this)).start();
        }
        else if (command == this.cancelCommand) {
            // Cancel drops the typed values, since Engine.userName and Engine.email are written
            // only by OK and Submit.
            Engine.menu.state = 2;
            Engine.mainCanvas.setFullScreenMode(true);
            Engine.display.setCurrent(Engine.mainCanvas);
        }
    }
    
    public final void saveGame() {
        System.out.println("saveGame is called...");
        // Insert the new score into the sorted table, shifting lower entries down
        int newScore = ScoreSubmitForm.score;
        String newName = Engine.userName;
        for (int i = 0; i < 5; ++i) {
            // Strict < keeps an equal existing score above the new one. Example: with scores 50,
            // 40, 30, 20, 10 and a new 35, slot 2 takes 35 and carries 30, slot 3 takes 30 and
            // carries 20, slot 4 takes 20, and 10 drops out. Each name moves with its score.
            if (Engine.menu.scores[i] < newScore) {
                final int j = Engine.menu.scores[i];
                Engine.menu.scores[i] = newScore;
                newScore = j;
                final String name = Engine.menu.labels[i];
                Engine.menu.labels[i] = newName;
                newName = name;
            }
        }
        // Each name and score pair and each user field is closed by its own delimiter character,
        // so a change here must match the default string in loadGameData and whatever reads
        // gameData.
        ScoreSubmitForm.gameData = Engine.menu.labels[0] + "@" + Engine.menu.scores[0] + "/" + Engine.menu.labels[1] + "*" + Engine.menu.scores[1] + "~" + Engine.menu.labels[2] + "^" + Engine.menu.scores[2] + "(" + Engine.menu.labels[3] + ")" + Engine.menu.scores[3] + "!" + Engine.menu.labels[4] + "#" + Engine.menu.scores[4] + "%" + Engine.userName + "&" + Engine.email + "$" + Engine.country + "+";
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        byte[] array = null;
        try {
            try {
                // writeUTF adds a two-byte length prefix, which readUTF in loadGameData expects.
                dataOutputStream.writeUTF(ScoreSubmitForm.gameData);
                array = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
            }
            catch (IOException ex) {
                // The IO failure is rethrown as a record-store failure so that one catch below
                // reports both; the save is then skipped.
                throw new RecordStoreException();
            }
            (ScoreSubmitForm.recordStore = RecordStore.openRecordStore("DDBB", true)).setRecord(1, array, 0, array.length);
        }
        catch (RecordStoreException ex2) {
            // Any store failure, including a missing record 1, is only printed; the table in
            // memory stays updated but unsaved.
            System.out.println(ex2);
        }
    }
    
    // Creates records 2 (map names), 3 and 4, and ten board records starting at 5
    public static void initRecordStore() {
        // Ten zero bytes for records 3 and 4; record 3 is what loadScores reads back as ten
        // scores.
        final byte[] b = new byte[10];
        if (ScoreSubmitForm.recordStore != null) {
            try {
                final byte[] bytes = ScoreSubmitForm.mapText.getBytes();
                // 1560 bytes is one 60 by 26 board, the size loadBoard reads, with every cell
                // zero.
                final byte[] array = new byte[1560];
                System.out.println("num1:" + ScoreSubmitForm.recordStore.getNumRecords());
                // Runs only when record 1 alone exists, so repeated calls add nothing; in a fresh
                // store the IDs follow the add order: 2, 3, 4, then 5 to 14.
                if (ScoreSubmitForm.recordStore.getNumRecords() == 1) {
                    ScoreSubmitForm.recordStore.addRecord(bytes, 0, bytes.length);
                    ScoreSubmitForm.recordStore.addRecord(b, 0, b.length);
                    ScoreSubmitForm.recordStore.addRecord(b, 0, b.length);
                    for (int i = 0; i < 10; ++i) {
                        ScoreSubmitForm.recordStore.addRecord(array, 0, array.length);
                    }
                    System.out.println("====================>init this");
                    System.out.println("num2:" + ScoreSubmitForm.recordStore.getNumRecords());
                }
            }
            catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            }
            catch (RecordStoreFullException ex2) {
                ex2.printStackTrace();
            }
            catch (RecordStoreException ex3) {
                ex3.printStackTrace();
            }
        }
    }
    
    public static void saveScores(final int[] array) {
        // Each int keeps only its low eight bits, so only values from -128 to 127 come back
        // unchanged from loadScores.
        final byte[] b = new byte[array.length];
        for (int i = 0; i < array.length; ++i) {
            b[i] = (byte)array[i];
        }
        try {
            // Record 3 must already exist, which initRecordStore provides.
            ScoreSubmitForm.recordStore.setRecord(3, b, 0, array.length);
        }
        catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        }
        catch (RecordStoreFullException ex2) {
            ex2.printStackTrace();
        }
        catch (RecordStoreException ex3) {
            ex3.printStackTrace();
        }
    }
    
    public static int[] loadScores() {
        // Ten zeros are returned when the store is null or the read fails.
        final int[] array = new int[10];
        byte[] array2 = null;
        try {
            if (ScoreSubmitForm.recordStore != null) {
                array2 = ScoreSubmitForm.recordStore.getRecord(3);
                System.out.print("b=");
                for (int i = 0; i < array.length; ++i) {
                    // Bytes are sign-extended, and the record must hold at least ten bytes, as
                    // initRecordStore gives it.
                    array[i] = array2[i];
                    System.out.print(array2[i] + ",");
                }
            }
        }
        catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        }
        catch (RecordStoreFullException ex2) {
            ex2.printStackTrace();
        }
        catch (RecordStoreException ex3) {
            ex3.printStackTrace();
        }
        return array;
    }
    
    // Stores all map names as one '|'-separated string; empty slots are written as "$$"
    public static void saveMapName(final String name, final int slot) {
        System.out.println("saveMapName is called...");
        // The string is rebuilt from all ten slots on each call.
        ScoreSubmitForm.mapText = "";
        // slot must be 0 to 9, and a name containing '|' would split into two entries on load.
        ScoreSubmitForm.mapNames[slot] = name;
        for (int i = 0; i < ScoreSubmitForm.mapNames.length; ++i) {
            String s2;
            if (ScoreSubmitForm.mapNames[i] != null && !ScoreSubmitForm.mapNames[i].equals("")) {
                s2 = ScoreSubmitForm.mapText + ScoreSubmitForm.mapNames[i] + "|";
            }
            else {
                // Example: "A" in slot 0 and "B" in slot 2 give "A|$$|B|" followed by seven more
                // "$$|".
                s2 = ScoreSubmitForm.mapText + "$$|";
            }
            ScoreSubmitForm.mapText = s2;
        }
        System.out.println("tmpStr=" + ScoreSubmitForm.mapText);
        final byte[] bytes = ScoreSubmitForm.mapText.getBytes();
        try {
            ScoreSubmitForm.recordStore.setRecord(2, bytes, 0, bytes.length);
        }
        catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        }
        catch (InvalidRecordIDException ex2) {
            ex2.printStackTrace();
        }
        catch (RecordStoreFullException ex3) {
            ex3.printStackTrace();
        }
        catch (RecordStoreException ex4) {
            ex4.printStackTrace();
        }
    }
    
    public static String[] loadMapNames() {
        byte[] array = null;
        final String[] array2 = new String[10];
        if (ScoreSubmitForm.recordStore != null) {
            try {
                array = ScoreSubmitForm.recordStore.getRecord(2);
                String str = new String(array);
                System.out.println("str=" + str);
                int n = 0;
                // Each '|' closes one entry, so text after the last '|' is dropped; "$$"
                // placeholders come back as that literal text, and an empty record yields ten
                // nulls.
                while (str.indexOf('|') != -1) {
                    array2[n] = str.substring(0, str.indexOf('|'));
                    // mapNames is updated along with the returned array, so a later saveMapName
                    // keeps these names.
                    ScoreSubmitForm.mapNames[n] = str.substring(0, str.indexOf('|'));
                    try {
                        str = str.substring(str.indexOf('|') + 1);
                        ++n;
                    }
                    catch (Exception ex) {
                        return array2;
                    }
                }
            }
            catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            }
            catch (InvalidRecordIDException ex2) {
                ex2.printStackTrace();
            }
            catch (RecordStoreException ex3) {
                ex3.printStackTrace();
            }
        }
        return array2;
    }
    
    /**
     * A slot's board is stored row by row in record slot + 5, one byte per cell; cell values must
     * fit in a signed byte.
     */
    public static void saveBoard(final int[][] board, final int slot) {
        System.out.println("saveData is called...");
        // Row-major layout with width board[0].length, so every row must be that long. Example: at
        // width 26, row 2 column 3 goes to byte 2*26+3 = 55.
        final byte[] b = new byte[board.length * board[0].length];
        for (int i = 0; i < board.length; ++i) {
            for (int j = 0; j < board[0].length; ++j) {
                b[i * board[0].length + j] = (byte)board[i][j];
            }
        }
        try {
            // Slots 0 to 9 map to records 5 to 14, created by initRecordStore.
            ScoreSubmitForm.recordStore.setRecord(slot + 5, b, 0, b.length);
        }
        catch (RecordStoreFullException ex) {
            ex.printStackTrace();
        }
        catch (RecordStoreNotFoundException ex2) {
            ex2.printStackTrace();
        }
        catch (RecordStoreException ex3) {
            ex3.printStackTrace();
        }
    }
    
    public static int[][] loadBoard(final int slot) {
        // Fixed at 60 rows by 26 columns to match the 1560-byte records; a shorter record throws
        // inside the loop and the partly filled array is returned.
        final int[][] array = new int[60][26];
        byte[] record = null;
        try {
            // An empty record reads as null and gives a null result, while any failure returns the
            // array, so callers see null and zero-filled boards differently.
            if (ScoreSubmitForm.recordStore.getRecord(slot + 5) != null) {
                record = ScoreSubmitForm.recordStore.getRecord(slot + 5);
                for (int i = 0; i < array.length; ++i) {
                    for (int j = 0; j < array[0].length; ++j) {
                        array[i][j] = record[i * array[0].length + j];
                    }
                }
                return array;
            }
            return null;
        }
        catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
            return array;
        }
        catch (InvalidRecordIDException ex2) {
            ex2.printStackTrace();
            return array;
        }
        catch (RecordStoreException ex3) {
            ex3.printStackTrace();
            return array;
        }
        catch (Exception ex4) {
            ex4.printStackTrace();
            return array;
        }
    }
    
    /**
     * Runs a ReturnTask for this form after n milliseconds on a new Timer thread.
     */
    private void scheduleReturn(final long n) {
        new Timer().schedule(new ReturnTask(this), n);
    }
    
    public static void loadGameData() {
        System.out.println("getRecord called...");
        try {
            // Creates the store if it is missing; this call must come before initRecordStore and
            // the other record methods.
            ScoreSubmitForm.recordStore = RecordStore.openRecordStore("DDBB", true);
            // A new store gets record 1 holding the default table: five placeholder names with
            // zero scores and empty user fields.
            if (ScoreSubmitForm.recordStore.getNumRecords() == 0) {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                byte[] array = null;
                try {
                    try {
                        ScoreSubmitForm.gameData = "A@0/B*0~C^0(D)0!E#0%&$+";
                        dataOutputStream.writeUTF(ScoreSubmitForm.gameData);
                        array = byteArrayOutputStream.toByteArray();
                        dataOutputStream.close();
                    }
                    catch (IOException ex) {
                        System.out.println(ex);
                        throw new RecordStoreException();
                    }
                    ScoreSubmitForm.recordStore.addRecord(array, 0, array.length);
                }
                catch (RecordStoreException ex2) {
                    System.out.println(ex2);
                }
            }
            else {
                final byte[] record;
                if ((record = ScoreSubmitForm.recordStore.getRecord(1)) != null) {
                    try {
                        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
                        final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                        ScoreSubmitForm.gameData = dataInputStream.readUTF();
                        System.out.println("gameData=" + ScoreSubmitForm.gameData);
                        dataInputStream.close();
                        // An empty saved string is replaced in memory with the default but not
                        // written back.
                        if (!ScoreSubmitForm.gameData.equals("")) {
                            return;
                        }
                        ScoreSubmitForm.gameData = "A@0/B*0~C^0(D)0!E#0%&$+";
                    }
                    catch (IOException ex3) {}
                }
            }
        }
        catch (RecordStoreException ex4) {
            System.out.println(ex4);
        }
    }
    
    public final void run() {
        this.responseText = "";
        try {
            System.out.println("midlet.newlyname=" + Engine.userName);
            System.out.println("midlet.newlycountry=" + Engine.country);
            System.out.println("midlet.newlyemai=" + Engine.email);
            System.out.println("midlet.data=" + MainEngine.logoBytes);
            // Spaces become underscores because the values go into the query string unencoded;
            // other reserved characters pass through as typed.
            this.checkUrl = "http://scores.example" + "/score/check.asp?name=" + Engine.userName.replace(' ', '_') + "&email=" + Engine.email.replace(' ', '_');
            // The score sent is always 0, since voteScore is cleared just before the submit URL
            // reads it.
            Engine.designCanvas.voteScore = 0;
            this.submitUrl = "http://scores.example/score/scoresub.asp?name=" + Engine.userName.replace(' ', '_') + "&email=" + Engine.email.replace(' ', '_') + "&game=" + Engine.designCanvas.submitName.replace(' ', '_') + "&country=" + Engine.country + "&score=" + Engine.designCanvas.voteScore;
            System.out.println("submitDesignName=" + Engine.designCanvas.submitName);
            System.out.println("midlet.gamescreen.score=" + Engine.designCanvas.voteScore);
            // The check request uses the default GET method, and the reply is read byte by byte,
            // each byte taken as one character.
            this.connection = (HttpConnection)Connector.open(this.checkUrl);
            this.responseCode = this.connection.getResponseCode();
            System.out.println("xxxxxxxxxxxxx:" + this.responseCode);
            final InputStream openInputStream = this.connection.openInputStream();
            int read;
            while ((read = openInputStream.read()) != -1) {
                this.responseText = this.responseText + (char)read;
            }
            openInputStream.close();
            this.connection.close();
            System.out.println("str=" + this.responseText);
            // "0": name and e-mail are free, "1": name taken, "2": e-mail taken
            if (this.responseText.equals("0")) {
                this.responseText = "";
                this.connection = (HttpConnection)Connector.open(this.submitUrl);
                this.connection.setRequestMethod(HttpConnection.POST);
                // OK is removed before the upload, and run() never adds it back.
                super.removeCommand(this.okCommand);
                final OutputStream openOutputStream = this.connection.openOutputStream();
                System.out.println("MainEngine.data.length=" + MainEngine.logoBytes.length);
                openOutputStream.write(MainEngine.logoBytes);
                openOutputStream.close();
                // reading the reply is what sends the request; an upload the server refuses fails
                this.responseCode = this.connection.getResponseCode();
                this.connection.close();
                if (this.responseCode != HttpConnection.HTTP_OK) {
                    throw new IOException("upload refused: " + this.responseCode);
                }
                // Only a submit from the editor saves and marks the editor's design; one from the
                // My Designs list leaves the phone's designs as they are.
                final boolean fromEditor = Engine.designCanvas.inEditor;
                // When several saved names match, only the first one sets editId.
                if (fromEditor && DesignCanvas.savedNames.size() != 0) {
                    final Enumeration elements = DesignCanvas.savedNames.elements();
                    while (elements.hasMoreElements()) {
                        final String str = (String) elements.nextElement();
                        System.out.println("name=" + str);
                        if (str.equals(Engine.designCanvas.designName)) {
                            Engine.designCanvas.isSubmitted = true;
                            final int indexOf = DesignCanvas.savedNames.indexOf(str);
                            System.out.println("index=" + indexOf);
                            System.out.println("delVec.size()=" + Engine.designCanvas.savedSlots.size());
                            System.out.println("savedInfoIndex=" + Engine.designCanvas.savedIndices);
                            // savedNames and savedSlots must stay aligned by position, so the
                            // matching name's index selects which design slot to overwrite.
                            final int deleteIndx = ((Integer) Engine.designCanvas.savedSlots.elementAt(indexOf)).intValue();
                            System.out.println("deleteIndx=" + deleteIndx);
                            Engine.designCanvas.editId = deleteIndx;
                            break;
                        }
                    }
                }
                // The design is saved while fewer than ten exist, or when it is being edited,
                // saved again or already submitted; an editor submit with ten designs and a new
                // name saves nothing.
                if (fromEditor && (Engine.designCanvas.countSavedDesigns() < 10 || Engine.designCanvas.isEdit || Engine.designCanvas.isSaveAgain || Engine.designCanvas.isSubmitted)) {
                    Engine.designCanvas.saveDesign();
                }
                System.out.println("designName=" + Engine.designCanvas.designName);
                (this.alert = new Alert("", "YOUR DESIGN HAS BEEN SUBMITTED....", null, AlertType.CONFIRMATION)).setTimeout(5000);
                Engine.display.setCurrent(this.alert);
                this.scheduleReturn(4000L);
                // Set after saving, so every editor submit is marked even when no saved name
                // matched; a submit from the list leaves the flag as it was.
                Engine.designCanvas.isSubmitted |= fromEditor;
            }
            else if (this.responseText.equals("1")) {
                // Replies "1" and "2" show an alert, then this form again, where another name or
                // e-mail can be chosen; any other reply does nothing.
                Engine.display.setCurrent(new Alert("", "THIS USER NAME HAS ALREADY BEEN USED.CHOOSE ANOTHER USER NAME....", null, AlertType.ALARM), this);
            }
            else if (this.responseText.equals("2")) {
                Engine.display.setCurrent(new Alert("", "THIS E-MAIL HAS BEEN USED.CHOOSE ANOTHER ONE.... ", null, AlertType.ALARM), this);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Any failure in either request, including a refused upload, ends here; unlike replies
            // "1" and "2", no form is passed to setCurrent, and the timer fires one second later
            // than on success.
            Engine.display.setCurrent(new Alert("", "CONNECTION FAILED....", null, AlertType.ERROR));
            this.scheduleReturn(5000L);
        }
    }
    
    static {
        // Defaults until loadGameData and loadMapNames replace them.
        ScoreSubmitForm.mapNames = new String[10];
        ScoreSubmitForm.score = 0;
        ScoreSubmitForm.gameData = "0%A!B";
        ScoreSubmitForm.mapText = "";
    }
}
