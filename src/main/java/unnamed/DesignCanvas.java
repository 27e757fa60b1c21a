/*
 * Runs a bulb-grid drawing editor on a 320×240 canvas, with a local list of saved designs and an
 * online list where designs can be rated. The drawing is a 60×26 array of colour codes, shown as
 * bulb images in columns 5 px apart, with odd columns drawn half a row lower. keyPressed and
 * keyReleased only change state: indices, flags, and a signed scrollSpeed. Each paint call
 * advances the slide and scroll animations and moves the cursor while a key is held, then draws
 * the view chosen by screenState and inEditor. Saved designs share one rank array, savedInfo (one
 * entry per slot, 0 means empty, larger means newer), and three Vectors kept in the same
 * newest-first order. Saves and network results are not finished by the key handler;
 * drawStatusDialog completes them a number of frames later.
 */
package unnamed;

import engine.Engine;

import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DesignCanvas extends BaseScreen implements Callback
{
	/**
	 * When true, saveDesign writes to editId instead of taking a new slot; NEW DESIGN and a save
	 * under an unused name clear it.
	 */
	public boolean isSubmitted;
	
	/**
	 * Slot numbers 0–9, built by loadSavedDesigns and ordered so that higher savedInfo ranks come
	 * first.
	 */
	public int[] savedIndices;
	
	/**
	 * Record slot (as an Integer) for each entry of savedNames and savedGrids, at the same index.
	 */
	public Vector savedSlots = new Vector();
	
	/**
	 * Set when the design menu saves a fresh design under a name that is already stored;
	 * saveDesign then reuses that name's slot, and the status dialog skips the "name used"
	 * warning.
	 */
	public boolean isSaveAgain;
	
	/**
	 * Slot that an edit, submitted or save-again save overwrites; saveDesign writes the chosen
	 * slot back here.
	 */
	public int editId;
	
	/**
	 * On the online list, true once focus has moved up from the first row to the tab bar; it hides
	 * the row frame and marks the active tab.
	 */
	private boolean showSelector;	
	
	private int offsetY = 0;
	
	/**
	 * Y offset of the highlight in the right-hand design menu; paint moves it by scrollSpeed until
	 * it reaches designMenuIndex * 20.
	 */
	private int menuOffset;	
	
	/**
	 * True after EDIT copies a stored design into the grid, so the next save overwrites editId.
	 */
	public boolean isEdit;
	
	/**
	 * Grids shown as thumbnails in the online list, one per row; its size also bounds
	 * selectedIndex.
	 */
	Vector remoteEntries = new Vector();
	
	/**
	 * Read by the status dialog once DataLoader.loaded is set, to choose between opening the
	 * online list and showing the failure message.
	 */
	boolean loadSucceeded;
	
	/**
	 * Vote panel on the online list is open; it is never opened in list mode 2.
	 */
	private boolean voteOpen;
	
	/**
	 * True while focus is on the row of tool tabs rather than inside the panel; left and right
	 * then switch tabs instead of moving a panel cursor.
	 */
	private boolean toolFocus;
	
	/**
	 * Slide offset of the vote panel: 0 is hidden, -100 is fully shown, in 5 px steps per frame.
	 */
	private int voteBarOffset;
	
	/**
	 * Highlight y inside the vote panel; it moves toward scoreIndex * 20.
	 */
	private int voteSelectOffset;
	
	/**
	 * Which online list is shown: 0 and 1 fetch two public lists, 2 fetches the user's own entries
	 * by name and email and has no vote panel.
	 */
	int listMode;
	
	/**
	 * Y of the selection frame relative to the top of the online list; it moves in 14 px steps
	 * while one of the first rows is selected.
	 */
	private int selectedRowY;
	
	/**
	 * Vertical scroll of the whole online list; 0 or negative.
	 */
	private int remoteScrollY;
	
	/**
	 * Selected online row; it also indexes DataLoader.ids when a vote is sent.
	 */
	private int selectedIndex;
	
	/**
	 * Highlighted vote row; row i stands for a score of 5 - i.
	 */
	private int scoreIndex;
	
	/**
	 * A network request is outstanding; the status dialog shows progress and handles the result
	 * once DataLoader.loaded is set.
	 */
	boolean isRequesting;
	
	// the timer of the pending FailureReturnTask after a failed request, null when none is pending
	Timer returnTimer;
	
	/**
	 * Vote row that gets the dot marker, i.e. the score most recently sent.
	 */
	private int scoreChoice;
	
	/**
	 * Makes the progress message use vote wording; cleared once the request has finished.
	 */
	private boolean isVoting;
	
	/**
	 * Scaled snapshot of the grid without the brush cursor, built by paint for the send form.
	 */
	public Image canvasImage;
	
	public byte[] encodedData;
	
	/**
	 * Form shown with canvasImage when SEND TO FRIEND is chosen.
	 */
	public MmsForm mmsForm;
	
	// 0 = colour, 1 = shape, 2 = background design
	private int toolTab = 1;

	/**
	 * Colour index 0–10 used by the brush and the preview; paint copies colorCursor into it while
	 * the colour tab is visible.
	 */
	private int currentColor;

	/**
	 * Brush shape 0–4, picked in the shape panel; keyPressed stamps it and drawGrid previews it.
	 */
	private int currentShape;

	/**
	 * Background 0–5, copied from backgroundCursor while the design tab is visible.
	 */
	private int currentBackground;

	/**
	 * Cursor in the colour panel, 0–10, wrapping at both ends.
	 */
	private int colorCursor;

	/**
	 * Cursor in the shape panel, 0–4, wrapping at both ends.
	 */
	private int shapeCursor;

	/**
	 * Cursor in the background list, clamped to 0–5.
	 */
	private int backgroundCursor;

	// 1 when the lit ("on") row of the colour panel is selected
	private int litRow;

	/**
	 * Slide offset of the tool panel: -120 is hidden, 0 is shown, changing by 5 px per frame.
	 */
	private int panelY = -120;

	/**
	 * Tool panel shown; while true, direction keys move panel cursors and FIRE does not paint on
	 * the grid.
	 */
	private boolean toolsVisible = false;

	/**
	 * Score 1–5 sent by submitVote.
	 */
	public int voteScore = 0;

	/**
	 * Copies of the grid taken by saveDesign; no snapshot is added once it holds 10.
	 */
	private Vector undoStack = new Vector();

	/**
	 * Set by SEND TO FRIEND so the next paint renders the snapshot and shows the form; paint then
	 * clears it.
	 */
	private boolean pendingPreview;

	/**
	 * Set by the design-menu save when the current name is already in savedNames.
	 */
	private boolean isSameName;

	/**
	 * Cells [column 0–59][row 0–25]: 0 is empty, 1–10 is an unlit colour, and a lit colour is
	 * stored as its index plus 20 (lit colour 3 is stored as 23).
	 */
	private int[][] grid;

	/**
	 * Horizontal direction of a held key: -1, 0 or 1.
	 */
	private int dxSpeed;

	/**
	 * Vertical direction of a held key: -1, 0 or 1.
	 */
	private int dySpeed;

	/**
	 * Cursor column, kept within 0–59.
	 */
	private int cursorX;

	/**
	 * Cursor row, kept within 0–25.
	 */
	private int cursorY;

	/**
	 * 0 when no key is held; a press sets it to 1 and drawGrid counts it up to 10, when continuous
	 * movement starts. keyReleased makes a single step only if 10 was not reached.
	 */
	private int holdTimer;

	/**
	 * Graphics of the snapshot image; drawGrid compares its target with this field to leave the
	 * brush preview out of the snapshot.
	 */
	private Graphics offscreen;

	/**
	 * Frames the status dialog has been drawn; most messages close once it passes 25.
	 */
	private int animTick;

	/**
	 * Status dialog is visible; while it is set, keyPressed ignores every key.
	 */
	boolean showMessage;

	/**
	 * X where the editor grid and its background are drawn.
	 */
	private int gridOffsetX = 10;

	/**
	 * Background image under the editor grid; it is replaced when the background choice changes.
	 */
	private Image gridImage;

	/**
	 * Background choice changed; paint reloads gridImage once and then clears this flag.
	 */
	private boolean needsReload;

	/**
	 * Selected main-menu row; its order matches mainMenuItems and the FIRE cases.
	 */
	private int mainMenuIndex;

	/**
	 * Selected design-menu row, 0–3.
	 */
	private int designMenuIndex;

	/**
	 * Selected row of the action menu on the My Designs list, matching submitMenuItems.
	 */
	private int listSelection;

	/**
	 * Selected saved design; it indexes the three saved-design Vectors.
	 */
	private int designListIndex;

	/**
	 * Y of the selection frame on the My Designs list, a multiple of 70 once settled.
	 */
	private int listScrollY;

	/**
	 * Scroll of the My Designs list; 0 or negative.
	 */
	private int designScrollY;

	/**
	 * Right-hand design menu is open; keyPressed keeps it and the main menu from both being open.
	 */
	boolean isDesignMenuOpen;

	/**
	 * The editor view is drawn; list screens set it false each frame while they are shown.
	 */
	boolean inEditor = true;

	/**
	 * Left-hand main menu is open.
	 */
	private boolean isMainMenuOpen;

	/**
	 * 0 is the editor, 1 clears the grid on every frame, 2 is My Designs, 3 is the online list,
	 * and 5 ends the application on the next paint.
	 */
	int screenState;

	/**
	 * Slide offset of the main menu: 0 is hidden, -140 is open, in 4 px steps.
	 */
	private int dMainMenu;

	/**
	 * Slide offset of the design menu: 0 is hidden, -80 is open, in 4 px steps.
	 */
	private int dMenu;

	/**
	 * Slide offset of the My Designs action menu: 0 to -80, in 5 px steps.
	 */
	private int listPanelY;

	/**
	 * Y of the main-menu highlight; it moves toward mainMenuIndex * 20.
	 */
	private int mainMenuHighlightY;

	/**
	 * Signed per-frame step for whichever highlight or list is animating; keyPressed sets it, and
	 * paint applies it and sets it to 0 on arrival.
	 */
	private int scrollSpeed;

	/**
	 * Y of the highlight in the My Designs action menu; it moves toward listSelection * 20.
	 */
	private int listHighlightY;

	/**
	 * True while a highlight or list is still moving; navigation keys are ignored until it
	 * settles, so indices cannot run ahead of the animation.
	 */
	private boolean isScrolling;

	// never null: the name form shows it in a TextField
	public String designName = "";

	/**
	 * Name handed to the submit form along with MainEngine.logoBytes.
	 */
	public String submitName;

	/**
	 * Static, so it is shared by every instance; it holds the names of stored designs in the same
	 * order as savedGrids and savedSlots.
	 */
	public static Vector savedNames = new Vector();

	/**
	 * Shows the "enter a name" message.
	 */
	private boolean nameMissing;

	/**
	 * Shows the "no design" message and keeps the My Designs list from being drawn.
	 */
	private boolean noDesignAvailable;

	/**
	 * Rank per record slot 0–9, with 0 meaning empty; compactSlots keeps the ranks at 1..n, and
	 * the newest design has the highest rank.
	 */
	private int[] savedInfo = new int[10];

	/**
	 * Grids of stored designs, newest first, used for thumbnails, EDIT and SUBMIT.
	 */
	private Vector savedGrids = new Vector();

	/**
	 * Action menu (EDIT, SUBMIT, DELETE, CLOSE) is open over the My Designs list.
	 */
	boolean isListOpen;

	/**
	 * Index order must match the main-menu switch in keyPressed.
	 */
	private String[] mainMenuItems = {
		"CONTINUE", "NEW DESIGN", "MY DESIGNS", "POPULAR DESIGNS", "SEND TO FRIEND", "CLOSE MENU", "EXIT"
	};

	/**
	 * Index order must match the listSelection checks in keyPressed.
	 */
	private String[] submitMenuItems = {
		"EDIT", "SUBMIT", "DELETE", "CLOSE MENU"
	};

	/**
	 * Row i is shown with 5 - i stars and sends a score of 5 - i.
	 */
	private String[] scoreItems = {
		"5", "4", "3", "2", "1"
	};

	/**
	 * Starts with an empty grid, restores stored labels, scores and user details, and then loads
	 * the saved designs.
	 */
	public DesignCanvas()
	{
		initGrid();

		ScoreSubmitForm.loadGameData();

		// The stored string holds fields in a fixed order, each ended by the next marker character
		// (@ / * ~ ^ ( ) ! # % & $ +). If a marker is missing, indexOf returns -1 and substring
		// throws; the catch keeps any fields that were already parsed.
		if (ScoreSubmitForm.gameData != null && !ScoreSubmitForm.gameData.equals("")) {
			try {
				labels[0] = ScoreSubmitForm.gameData.substring(0, ScoreSubmitForm.gameData.indexOf('@'));
				scores[0] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('@') + 1, ScoreSubmitForm.gameData.indexOf('/')));
				labels[1] = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('/') + 1, ScoreSubmitForm.gameData.indexOf('*'));
				scores[1] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('*') + 1, ScoreSubmitForm.gameData.indexOf('~')));
				labels[2] = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('~') + 1, ScoreSubmitForm.gameData.indexOf('^'));
				scores[2] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('^') + 1, ScoreSubmitForm.gameData.indexOf('(')));
				labels[3] = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('(') + 1, ScoreSubmitForm.gameData.indexOf(')'));
				scores[3] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(')') + 1, ScoreSubmitForm.gameData.indexOf('!')));
				labels[4] = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('!') + 1, ScoreSubmitForm.gameData.indexOf('#'));
				scores[4] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('#') + 1, ScoreSubmitForm.gameData.indexOf('%')));
				Engine.userName = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('%') + 1, ScoreSubmitForm.gameData.indexOf('&'));
				Engine.email = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('&') + 1, ScoreSubmitForm.gameData.indexOf('$'));
				Engine.country = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('$') + 1, ScoreSubmitForm.gameData.indexOf('+'));

				System.out.println("gameData:" + ScoreSubmitForm.gameData);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		loadSavedDesigns();

	}

	/**
	 * Reads the rank array and, if any design is stored, loads every stored design's name and
	 * board into the three Vectors in rank order.
	 */
	private void loadSavedDesigns()
	{
		ScoreSubmitForm.initRecordStore();
		savedInfo = ScoreSubmitForm.loadScores();
		// With no ranks set, the Vectors are left unchanged.
		if (countSavedDesigns() > 0) {
			String[] storedNames = ScoreSubmitForm.loadMapNames();

			// slots starts as the identity 0..9, and each swap below moves a slot number together
			// with its rank.
			int[] slots = new int[savedInfo.length];
			int[] order = new int[10];
			for (int m = 0; m < savedInfo.length; m++) {

				order[m] = savedInfo[m];
				slots[m] = m;
			}
			// Sort slot indices by descending save order
			for (int i = 1; i < order.length; i++)

			{

				for (int j = 0; j < order.length - 1; j++) {

					if (order[i] > order[j]) {

						int temp = order[i];

						order[i] = order[j];

						order[j] = temp;
						int temp1 = slots[i];

						slots[i] = slots[j];

						slots[j] = temp1;

					}

				}

			}
			// For ranks {2,0,1,0,…}, slots becomes {0,2,1,3,…}, so slot 0 (rank 2) is listed first
			// and slot 2 second.
			savedIndices = slots;

			System.out.print("savedInfoIndex=");
			for (int i = 0; i < savedIndices.length; i++) {
				System.out.print(savedIndices[i] + ",");
			}
			// Because compactSlots keeps ranks at 1..n, the largest rank equals the number of
			// stored designs, so the first that many sorted slots are exactly the stored ones.
			int indicesSize = maxValue(savedInfo);
			for (int i = 0; i < indicesSize; i++) {
				int[][] savedBoard = ScoreSubmitForm.loadBoard(savedIndices[i]);
				savedGrids.addElement(savedBoard);
				System.out.println("tmp=" + storedNames[savedIndices[i]]);
				savedNames.addElement(storedNames[savedIndices[i]]);
				savedSlots.addElement(new Integer(savedIndices[i]));
			}

		}
		System.out.print("savedInfo=");
		for (int i = 0; i < savedInfo.length; i++) {
			System.out.print(savedInfo[i] + ",");
		}
	}

	/**
	 * Loads every image that the editor and lists draw into the static Images fields; it must run
	 * before the first paint.
	 */
	public final void load()
	{
		Images.colorOn = ImageLoader.load("/panel/color_on.png");

		Images.colorPanel = ImageLoader.load("/panel/p_color.png");

		Images.designPanel = ImageLoader.load("/panel/p_design.png");

		Images.shapePanel = ImageLoader.load("/panel/p_shape.png");

		ImageLoader.load("/bulb.png");

		Images.grid = ImageLoader.load("/grid.png");


		Images.hand = ImageLoader.load("/hand.png");

		// Array index is the colour code 0–10, which matches grid values; lit cells use the same
		// index after subtracting 20.
		Images.bulbsOff = new Image[11];
		Images.bulbsOff[0] = ImageLoader.load("/off/b-gray.png");
		Images.bulbsOff[1] = ImageLoader.load("/off/b-white.png");
		Images.bulbsOff[2] = ImageLoader.load("/off/b-red.png");
		Images.bulbsOff[3] = ImageLoader.load("/off/b-orange.png");
		Images.bulbsOff[4] = ImageLoader.load("/off/b-yellow.png");
		Images.bulbsOff[5] = ImageLoader.load("/off/b-green.png");
		Images.bulbsOff[6] = ImageLoader.load("/off/b-dgreen.png");
		Images.bulbsOff[7] = ImageLoader.load("/off/b-blue.png");
		Images.bulbsOff[8] = ImageLoader.load("/off/b-dblue.png");
		Images.bulbsOff[9] = ImageLoader.load("/off/b-pink.png");
		Images.bulbsOff[10] = ImageLoader.load("/off/b-purple.png");


		// Thumbnails are made for colours 1–10 at 2×2; entry 0 is left null.
		Images.bulbThumbs = new Image[11];
		Engine.imageScaler = new ImageScaler();
		Images.bulbThumbs[1] = Engine.imageScaler.scale(Images.bulbsOff[1], 2, 2);
		Images.bulbThumbs[2] = Engine.imageScaler.scale(Images.bulbsOff[2], 2, 2);
		Images.bulbThumbs[3] = Engine.imageScaler.scale(Images.bulbsOff[3], 2, 2);
		Images.bulbThumbs[4] = Engine.imageScaler.scale(Images.bulbsOff[4], 2, 2);
		Images.bulbThumbs[5] = Engine.imageScaler.scale(Images.bulbsOff[5], 2, 2);
		Images.bulbThumbs[6] = Engine.imageScaler.scale(Images.bulbsOff[6], 2, 2);
		Images.bulbThumbs[7] = Engine.imageScaler.scale(Images.bulbsOff[7], 2, 2);
		Images.bulbThumbs[8] = Engine.imageScaler.scale(Images.bulbsOff[8], 2, 2);
		Images.bulbThumbs[9] = Engine.imageScaler.scale(Images.bulbsOff[9], 2, 2);
		Images.bulbThumbs[10] = Engine.imageScaler.scale(Images.bulbsOff[10], 2, 2);

		Engine.imageScaler.scale(Images.hand, 8, 11);
		// The scaler is kept only while it is needed and then released for collection.
		Engine.imageScaler = null;
		System.gc();

		Images.bulbsOn = new Image[11];
		Images.bulbsOn[0] = ImageLoader.load("/on/b-gray.png");
		Images.bulbsOn[1] = ImageLoader.load("/on/b-white.png");
		Images.bulbsOn[2] = ImageLoader.load("/on/b-red.png");
		Images.bulbsOn[3] = ImageLoader.load("/on/b-orange.png");
		Images.bulbsOn[4] = ImageLoader.load("/on/b-yellow.png");
		Images.bulbsOn[5] = ImageLoader.load("/on/b-green.png");
		Images.bulbsOn[6] = ImageLoader.load("/on/b-dgreen.png");
		Images.bulbsOn[7] = ImageLoader.load("/on/b-blue.png");
		Images.bulbsOn[8] = ImageLoader.load("/on/b-dblue.png");
		Images.bulbsOn[9] = ImageLoader.load("/on/b-pink.png");
		Images.bulbsOn[10] = ImageLoader.load("/on/b-purple.png");

		Images.colorTabButtons = new Image[2];
		Images.colorTabButtons[0] = ImageLoader.load("/btn_color0.png");
		Images.colorTabButtons[1] = ImageLoader.load("/btn_color1.png");

		Images.designTabButtons = new Image[2];
		Images.designTabButtons[0] = ImageLoader.load("/btn_design0.png");
		Images.designTabButtons[1] = ImageLoader.load("/btn_design1.png");


		Images.shapeTabButtons = new Image[2];
		Images.shapeTabButtons[0] = ImageLoader.load("/btn_shape0.png");
		Images.shapeTabButtons[1] = ImageLoader.load("/btn_shape1.png");


		gridImage = Images.grid;

		Images.menuItem = ImageLoader.load("/btn/1.png");
		Images.menuItemSelected = ImageLoader.load("/btn/2.png");
		Images.listRow = ImageLoader.load("/btn/3.png");
		Images.arrowDown = ImageLoader.load("/btn/arr_d.png");
		Images.arrowRight = ImageLoader.load("/btn/arr_r.png");

		Images.dot = ImageLoader.load("/btn/dot.png");
		Images.starEmpty = ImageLoader.load("/btn/star0.png");
		Images.starFull = ImageLoader.load("/btn/star1.png");

		Images.topTabOn = ImageLoader.load("/btn_top0.png");
		Images.topTabOff = ImageLoader.load("/btn_top1.png");
		Images.latestTabOn = ImageLoader.load("/btn_latest0.png");
		Images.latestTabOff = ImageLoader.load("/btn_latest1.png");
		Images.myDesignsTabOn = ImageLoader.load("/btn_mydesign0.png");
		Images.myDesignsTabOff = ImageLoader.load("/btn_mydesign1.png");

		Images.title = ImageLoader.load("/0.png");
		Images.selectMark = ImageLoader.load("/sel.png");
	}

	/**
	 * Handles one key press by changing state for the current screen; painting and animation
	 * happen later in paint. Inside a case several independent ifs can act on the same key, so the
	 * order of the checks matters.
	 */
	public final void keyPressed(int key) {
		// Painting uses a copy so the lit offset is not stored back
		int color = currentColor;
		// -999 matches no case, so every key is ignored while the status dialog is shown.
		int pressed = -999;
		if (!showMessage) {
			pressed = key;
		}
		switch (pressed) {
			case -7:
			case Canvas.KEY_POUND://SAVE KEY
				// The && binds first: this leaves My Designs in any state, or the online list once
				// loading has finished. It returns to the editor with both menus closed and drops
				// any pending request flag.
				if (screenState == 2 || screenState == 3 && DataLoader.loaded) {
					inEditor = true;
					isDesignMenuOpen = false;
					isMainMenuOpen = false;
					dMainMenu = 0;
					screenState = 0;
					isRequesting = false;
					animTick = 0;
					break;
				}
				// In the editor this toggles the design menu instead, and opening it closes the
				// main menu.
				if (inEditor) {
					isDesignMenuOpen = !isDesignMenuOpen;
				}
				if (isDesignMenuOpen) {
					isMainMenuOpen = false;
				}
				break;
			case -6:
			case Canvas.KEY_STAR://LEFT MENU KEY
				// Toggles the My Designs action menu, but not while a row animation is running.
				if (screenState == 2) {
					if (!isScrolling) {
						isListOpen = !isListOpen;
					}
				}
				// The vote panel can open only after a list has loaded, and never in list mode 2.
				if (screenState == 3 && !isScrolling) {
					if (DataLoader.loaded) {
						if (listMode != 2) {
							voteOpen = !voteOpen;
						}
					}
				}
				// Opening the main menu closes the design menu, so at most one menu is open at a
				// time.
				if (inEditor) {
					isMainMenuOpen = !isMainMenuOpen;
				}
				if (isMainMenuOpen) {
					isDesignMenuOpen = false;
				}
				break;
			case Canvas.UP:
			case Canvas.KEY_NUM2://UP
				// Numeric keys open the name form when the design menu rests on its first row; the
				// arrow code does not, because of the pressed check.
				if (inEditor && isDesignMenuOpen && pressed == Canvas.KEY_NUM2) {
					switch (designMenuIndex) {
						case 0://name your design
							new DesignNameForm();
							break;
					}
				}
				if (!inEditor && screenState == 2 && !isScrolling && isListOpen) {
					// Each step clamps at the first row; a negative scrollSpeed makes paint slide
					// the highlight up 5 px per frame.
					listSelection = listSelection > 0 ? listSelection - 1 : 0;
					scrollSpeed = -5;
				}
				if (!inEditor && screenState == 3 && !isScrolling && voteOpen) {
					scoreIndex = scoreIndex > 0 ? scoreIndex - 1 : 0;
					scrollSpeed = -5;
				}
				if (isMainMenuOpen && !isScrolling) {
					mainMenuIndex = mainMenuIndex > 0 ? mainMenuIndex - 1 : 0;
					scrollSpeed = -5;
				}
				if (isDesignMenuOpen && !isScrolling) {
					designMenuIndex = designMenuIndex > 0 ? designMenuIndex - 1 : 0;
					scrollSpeed = -5;
				}
				// With the panel hidden, a press only arms the cursor hold; the single step
				// happens in keyReleased, and continuous movement happens in drawGrid. With the
				// panel shown, the key moves the panel cursor.
				if (inEditor && !isMainMenuOpen && !isDesignMenuOpen) {

					if (!toolsVisible) {
						holdTimer = 1;
						dySpeed = -1;
					} else {
						// At background row 0, up moves focus to the tab row; otherwise it selects
						// the previous background and asks paint to reload it.
						if (toolTab == 2) {
							if (backgroundCursor == 0) {
								toolFocus = true;
							}
							if (!toolFocus) {
								backgroundCursor = backgroundCursor > 0 ? backgroundCursor - 1 : 0;
								needsReload = true;
							}
						}
						// From the unlit row, up moves focus to the tabs; for any colour other
						// than 0 it also flips between the lit and unlit rows.
						if (toolTab == 0) {
							if (litRow == 0) {
								toolFocus = true;
							}
							if (colorCursor != 0) {
								litRow = litRow == 0 ? 1 : 0;
							}
						}
						if (toolTab == 1) {
							toolFocus = true;
						}
					}
				}
				// Rows are 70 px tall and scrollSpeed 14 covers one row in 5 frames.
				if (screenState == 2 && !isListOpen && !isScrolling) {
					designListIndex = designListIndex > 0 ? designListIndex - 1 : 0;
					scrollSpeed = -14;
				}
				// Pressing up on the first row moves focus to the tab bar and leaves selectedIndex
				// at 0.
				if (screenState == 3 && !voteOpen && !isScrolling && DataLoader.loaded) {
					if (selectedIndex == 0) {
						showSelector = true;
					}
					selectedIndex = selectedIndex > 0 ? selectedIndex - 1 : 0;
					scrollSpeed = -14;
					break;
				}
				break;
			case Canvas.LEFT:
			case Canvas.KEY_NUM4://LEFT
				// With focus on the tab row, left cycles the tabs 0→2→1→0.
				if (inEditor && !isDesignMenuOpen && !isMainMenuOpen && toolFocus && toolsVisible) {
					toolTab = toolTab > 0 ? toolTab - 1 : 2;
				}
				if (inEditor && isDesignMenuOpen && pressed == Canvas.KEY_NUM4) {
					switch (designMenuIndex) {
						case 0://name your design
							new DesignNameForm();
							break;
					}
				}
				if (inEditor && !isMainMenuOpen && !isDesignMenuOpen) {
					if (!toolsVisible) {
						holdTimer = 1;
						dxSpeed = -1;
					} else {
						if (toolTab == 0 && !toolFocus) {
							// The colour cursor wraps from 0 to 10, and reaching colour 0 forces
							// the unlit row, because litRow is only set to 1 for non-zero colours.
							colorCursor = colorCursor > 0 ? colorCursor - 1 : 10;
							if (colorCursor == 0) {
								litRow = 0;
							}
						}

						if (toolTab == 1 && !toolFocus) {
							shapeCursor = shapeCursor > 0 ? shapeCursor - 1 : 4;
						}
					}
				}
				// Switches list mode with wrap-around and fetches the new list at once.
				if (!inEditor && !voteOpen && screenState == 3 && DataLoader.loaded) {
					listMode = listMode > 0 ? listMode - 1 : 2;
					remoteList();
					break;
				}
				break;
			case Canvas.RIGHT:
			case Canvas.KEY_NUM6://RIGHT
				if (inEditor && !isDesignMenuOpen && !isMainMenuOpen && toolFocus && toolsVisible) {
					toolTab = toolTab < 2 ? toolTab + 1 : 0;
				}
				if (inEditor && isDesignMenuOpen && pressed == Canvas.KEY_NUM6) {
					switch (designMenuIndex) {
						case 0://name your design
							new DesignNameForm();
							break;
					}
				}
				if (inEditor && !isMainMenuOpen && !isDesignMenuOpen) {
					if (!toolsVisible) {
						holdTimer = 1;
						dxSpeed = 1;
					} else {
						if (toolTab == 0 && !toolFocus) {
							colorCursor = colorCursor < 10 ? colorCursor + 1 : 0;
							if (colorCursor == 0) {
								litRow = 0;
							}
						}

						if (toolTab == 1 && !toolFocus) {
							shapeCursor = shapeCursor < 4 ? shapeCursor + 1 : 0;
						}
					}
				}
				if (!inEditor && !voteOpen && screenState == 3 && DataLoader.loaded) {
					listMode = listMode < 2 ? listMode + 1 : 0;
					remoteList();
					break;
				}
				break;
			case Canvas.DOWN:
			case Canvas.KEY_NUM8://DOWN
				if (!inEditor && screenState == 2 && !isScrolling && isListOpen) {
					// Each step clamps at the last item; a positive scrollSpeed animates the
					// highlight down.
					listSelection = (listSelection < submitMenuItems.length - 1) ? listSelection + 1 : listSelection;
					scrollSpeed = 5;
				}
				if (!inEditor && screenState == 3 && !isScrolling && voteOpen) {
					scoreIndex = (scoreIndex < scoreItems.length - 1) ? scoreIndex + 1 : scoreIndex;
					scrollSpeed = 5;
				}
				if (isMainMenuOpen && !isScrolling) {
					mainMenuIndex = (mainMenuIndex < mainMenuItems.length - 1) ? mainMenuIndex + 1 : mainMenuIndex;
					scrollSpeed = 5;
				}
				if (isDesignMenuOpen && !isScrolling) {
					// The design menu has four rows, so 3 is its last index.
					designMenuIndex = (designMenuIndex < 3) ? designMenuIndex + 1 : designMenuIndex;
					scrollSpeed = 5;
				}
				if (inEditor && !isMainMenuOpen && !isDesignMenuOpen) {

					if (!toolsVisible) {
						holdTimer = 1;
						dySpeed = 1;
					} else {
						if (toolTab == 2) {
							if (!toolFocus) {
								// Inside the list, down steps to the next background up to 5. From
								// the tab row, focus re-enters at row 0.
								backgroundCursor = backgroundCursor < 5 ? backgroundCursor + 1 : backgroundCursor;
								needsReload = true;
							}
							if (toolFocus) {
								backgroundCursor = 0;
							}
							toolFocus = false;
						}
						// For non-zero colours, down selects the lit row; from the tab row it
						// returns to the unlit row.
						if (toolTab == 0) {
							if (colorCursor != 0) {
								litRow = 1;
							}
							if (toolFocus) {
								litRow = 0;
								toolFocus = false;
							}
						}
						if (toolTab == 1) {
							toolFocus = false;
						}
					}
				}
				if (screenState == 2 && !isListOpen && !isScrolling) {
					// Bounded by the number of stored designs, which matches the size of the
					// Vectors after loadSavedDesigns.
					designListIndex = designListIndex < countSavedDesigns() - 1 ?
							designListIndex + 1 :
							designListIndex;
					scrollSpeed = 14;
				}
				if (screenState == 3 && !voteOpen && !isScrolling && DataLoader.loaded) {
					selectedIndex = selectedIndex < remoteEntries.size() - 1 ? selectedIndex + 1 : selectedIndex;
					scrollSpeed = 14;
					// From the tab bar, down selects the first row: the increment above is undone
					// and the frame is shown again.
					if (showSelector) {
						selectedIndex = 0;
						showSelector = false;
						break;
					}
				}
				break;
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
				// FIRE stamps the current shape at the cursor; each extra cell is bounds-checked
				// against 0–59 and 0–25, so parts that fall outside are dropped.
				if (inEditor && !isDesignMenuOpen && !isMainMenuOpen && !toolsVisible) {
					if (litRow == 1) {
						// A lit colour is stored as its index plus 20; for example, lit colour 4
						// becomes 24.
						color += 20;
					}
					switch (currentShape) {
						case 0:
							grid[cursorX][cursorY] = color;
							break;
						// Shape 1 is a vertical run of three: rows y-1, y and y+1 in the same
						// column.
						case 1:
							grid[cursorX][cursorY] = color;
							if (cursorY + 1 <= 25) {
								grid[cursorX][cursorY + 1] = color;
							}
							if (cursorY - 1 >= 0) {
								grid[cursorX][cursorY - 1] = color;
							}
							break;
						// Shape 2 uses columns x-2 and x+2, which have the same stagger as x, so
						// the three cells line up horizontally.
						case 2:
							grid[cursorX][cursorY] = color;
							if (cursorX + 2 <= 59) {
								grid[cursorX + 2][cursorY] = color;
							}
							if (cursorX - 2 >= 0) {
								grid[cursorX - 2][cursorY] = color;
							}
							break;
						// Shape 3 is the cell plus its four diagonal neighbours. For an odd
						// column, the neighbours in the higher even columns are at rows y and y+1;
						// for an even column, they are at y and y-1. For example, (3,5) sets
						// (3,5), (2,5), (4,5), (2,6) and (4,6).
						case 3:
							grid[cursorX][cursorY] = color;
							if (cursorX + 1 <= 59) {
								grid[cursorX + 1][cursorY] = color;
							}
							if (cursorX - 1 >= 0) {
								grid[cursorX - 1][cursorY] = color;
							}
							if ((cursorX + 1) % 2 == 0) {
								if (cursorX + 1 <= 59 && cursorY + 1 <= 25) {
									grid[cursorX + 1][cursorY + 1] = color;
								}
								if (cursorX - 1 >= 0 && cursorY + 1 <= 25) {
									grid[cursorX - 1][cursorY + 1] = color;
								}
								break;
							}
							if (cursorX + 1 <= 59 && cursorY - 1 >= 0) {
								grid[cursorX + 1][cursorY - 1] = color;
							}
							if (cursorX - 1 >= 0 && cursorY - 1 >= 0) {
								grid[cursorX - 1][cursorY - 1] = color;
							}
							break;
						// Shape 4 is shape 3 plus the cells two columns away and the cells
						// directly above and below.
						case 4:
							grid[cursorX][cursorY] = color;
							if (cursorX + 1 <= 59) {
								grid[cursorX + 1][cursorY] = color;
							}
							if (cursorX - 1 >= 0) {
								grid[cursorX - 1][cursorY] = color;
							}
							if (cursorX + 2 <= 59) {
								grid[cursorX + 2][cursorY] = color;
							}
							if (cursorX - 2 >= 0) {
								grid[cursorX - 2][cursorY] = color;
							}
							if (cursorY + 1 <= 25) {
								grid[cursorX][cursorY + 1] = color;
							}
							if (cursorY - 1 >= 0) {
								grid[cursorX][cursorY - 1] = color;
							}
							if ((cursorX + 1) % 2 == 0) {
								if (cursorX + 1 <= 59 && cursorY + 1 <= 25) {
									grid[cursorX + 1][cursorY + 1] = color;
								}
								if (cursorX - 1 >= 0 && cursorY + 1 <= 25) {
									grid[cursorX - 1][cursorY + 1] = color;
								}
								break;
							}
							if (cursorX + 1 <= 59 && cursorY - 1 >= 0) {
								grid[cursorX + 1][cursorY - 1] = color;
							}
							if (cursorX - 1 >= 0 && cursorY - 1 >= 0) {
								grid[cursorX - 1][cursorY - 1] = color;
							}
							break;
					}
				}
				// FIRE on the main menu runs the action at mainMenuIndex.
				if (inEditor && isMainMenuOpen) {
					switch (mainMenuIndex) {
						case 0:
							if (inEditor) {
								isMainMenuOpen = !isMainMenuOpen;
							}
							if (isMainMenuOpen) {
								isDesignMenuOpen = false;
							}
							break;
						// NEW DESIGN starts a blank grid with no name; since the edit flags are
						// cleared, the next save takes a new slot.
						case 1:
							isEdit = false;
							isSubmitted = false;
							initGrid();
							designName = "";
							isSameName = false;
							break;
						case 2:
							// The Vectors are cleared and rebuilt from storage so that they match
							// savedInfo after any saves made in the editor.
							if (countSavedDesigns() > 0) {
								savedNames.removeAllElements();
								savedGrids.removeAllElements();
								savedSlots.removeAllElements();
								loadSavedDesigns();
								screenState = 2;
								isListOpen = false;
								designListIndex = 0;
								listPanelY = 0;
								listScrollY = 0;
								designScrollY = 0;
								isDesignMenuOpen = false;
								isMainMenuOpen = false;
								isEdit = false;
								break;
							} else if (countSavedDesigns() == 0) {
								showMessage = true;
								noDesignAvailable = true;
								break;
							}
							dMainMenu = 0;
							dMenu = 0;
							break;
						case 3:
							// Starts the fetch for list 0; the status dialog shows progress and
							// opens the list when loading has finished.
							new DataLoader("http://designscores.example/score/getscore.asp");
							isRequesting = true;
							showMessage = true;
							isSameName = false;
							listMode = 0;
							break;
						case 4:
							// The snapshot needs a render pass, so it is left to the next paint.
							pendingPreview = true;
							break;
						case 5:
							if (inEditor) {
								isMainMenuOpen = !isMainMenuOpen;
							}
							if (isMainMenuOpen) {
								isDesignMenuOpen = false;
							}
							break;
						case 6:
							// paint calls notifyDestroyed while screenState is 5.
							screenState = 5;
							break;
						default:
							screenState = 0;
							break;
					}
				}
				if (inEditor && isDesignMenuOpen) {
					switch (designMenuIndex) {
						case 0://NAME YOUR DESIGN
							new DesignNameForm();
							break;
						case 1://SUBMIT
							// Submitting needs a name. The grid is flattened into
							// MainEngine.logoBytes and the submit form replaces this canvas.
							if (designName != null && !designName.equals("")) {
								Engine.instance.submitForm = new ScoreSubmitForm();
								submitName = designName;
								MainEngine.logoBytes = encodeGrid(grid);
								System.out.println("MainEngine.data=" + MainEngine.logoBytes);
								Engine.display.setCurrent(Engine.instance.submitForm);
							} else {
								showMessage = true;
								nameMissing = true;
							}
							break;
						case 2://save to folder
							// The save runs later: setting showMessage makes the status dialog
							// show progress and call saveDesign after about 25 frames. Which slot
							// it uses depends on the flags set here.
							isSaveAgain = false;
							if (designName != null && !designName.equals("")) {
								String name = "";

								isSameName = false;
								if (savedNames.size() != 0) {
									// Stops at the first stored name equal to designName, so name
									// keeps the matching entry for the lookup below.
									for (Enumeration e = savedNames.elements(); e.hasMoreElements(); ) {
										name = (String) e.nextElement();
										showMessage = true;
										System.out.println("name=" + name);
										if (name.equals(designName)) {
											isSameName = true;
											break;
										}
									}
								}
								// With an unused name, the design is saved to a new free slot.
								if (!isSameName) {
									showMessage = true;
									isSubmitted = false;
									isEdit = false;
									System.out.println("designName=" + designName);
								} else {
									System.out.println(":::>issub=" + isSubmitted);
									// A fresh design that reuses a stored name overwrites that
									// name's slot, via isSaveAgain and editId.
									if (!isEdit && !isSubmitted) {
										int index = savedNames.indexOf(name);
										editId = ((Integer) savedSlots.elementAt(index)).intValue();
										isSaveAgain = true;
									} else {
										showMessage = true;
										System.out.println("edit saved");
									}
								}
								nameMissing = false;
							} else {
								showMessage = true;
								nameMissing = true;
							}
							break;
						case 3:
							isDesignMenuOpen = false;
							break;
					}
				}
				// FIRE on the My Designs action menu acts on the design at designListIndex.
				if (!inEditor && screenState == 2 && isListOpen) {
					if (listSelection == 0 && countSavedDesigns() > 0) {//EDIT
						// Cells are copied into the editor's own array, so later painting does not
						// change the grid held in savedGrids.
						int[][] savedGrid = (int[][]) savedGrids.elementAt(designListIndex);
						for (int m = 0; m < savedGrid.length; m++) {
							for (int j1 = 0; j1 < savedGrid[0].length; j1++) {
								grid[m][j1] = savedGrid[m][j1];
							}
						}


						String name = (String) savedNames.elementAt(designListIndex);
						designName = name;
						isEdit = true;
						editId = ((Integer) savedSlots.elementAt(designListIndex)).intValue();
						System.out.println("editID=" + editId);
						System.out.println("name=" + name);
						inEditor = true;
						screenState = 0;
					}
					// Submits the stored grid and name without opening the editor.
					if (listSelection == 1 && countSavedDesigns() > 0) {//SUBMIT
						Engine.instance.submitForm = new ScoreSubmitForm();
						MainEngine.logoBytes = encodeGrid((int[][]) savedGrids.elementAt(designListIndex));
						submitName = (String) savedNames.elementAt(designListIndex);
						System.out.println("MainEngine.data=" + MainEngine.logoBytes);
						System.out.println("submitDesignName=" + submitName);
						Engine.display.setCurrent(Engine.instance.submitForm);
					}
					// DELETE removes the entry from the three Vectors, frees its slot, renumbers
					// the remaining ranks and writes them back. It also blanks the stored name.
					if (listSelection == 2 && countSavedDesigns() > 0) {//DELETE
						savedGrids.removeElementAt(designListIndex);
						savedNames.removeElementAt(designListIndex);
						// The slot must be read before savedSlots loses this entry further down.
						int deleteIndx = ((Integer) savedSlots.elementAt(designListIndex)).intValue();
						int oldn = countSavedDesigns();
						savedInfo[deleteIndx] = 0;
						System.out.print("savedInfo0=");
						for (int i = 0; i < savedInfo.length; i++) {
							System.out.print(savedInfo[i] + ",");
						}
						// For example, ranks {3,0,1,2} after slot 3 is deleted become {3,0,1,0}
						// and then {2,0,1,0}.
						savedInfo = compactSlots(savedInfo);
						System.out.print("savedInfo1=");
						for (int i = 0; i < savedInfo.length; i++) {
							System.out.print(savedInfo[i] + ",");
						}
						ScoreSubmitForm.saveScores(savedInfo);

						ScoreSubmitForm.saveMapName("", deleteIndx);
						System.out.println("deleteIndx=" + deleteIndx);
						savedSlots.removeElementAt(designListIndex);

						// If the last row was deleted, selection moves up one row. With more than
						// four designs the list scrolls back by 70 px; otherwise the frame moves
						// up by 70 px.
						if (oldn > 1 && designListIndex == oldn - 1) {
							designListIndex = countSavedDesigns() - 1;
							if (oldn > 4) {
								designScrollY += 70;
							} else {
								listScrollY -= 70;
							}
						}
					}
					if (listSelection == 3 && countSavedDesigns() > 0) {//close menu
						isListOpen = false;
					}
				}
				// Vote row i sends a score of 5 - i and marks that row with the dot.
				if (!inEditor && screenState == 3 && voteOpen) {
					switch (scoreIndex) {
						case 0:
							voteScore = 5;
							scoreChoice = 0;
							submitVote();
							break;
						case 1:
							voteScore = 4;
							scoreChoice = 1;
							submitVote();
							break;
						case 2:
							voteScore = 3;
							scoreChoice = 2;
							submitVote();
							break;
						case 3:
							voteScore = 2;
							scoreChoice = 3;
							submitVote();
							break;
						case 4:
							voteScore = 1;
							scoreChoice = 4;
							submitVote();
							break;
					}
					break;
				}
				break;
			case Canvas.KEY_NUM0:
				// Both menus are closed first, so the check below only depends on inEditor and the
				// key always toggles the tool panel in the editor.
				isMainMenuOpen = false;
				isDesignMenuOpen = false;
				if (inEditor && !isDesignMenuOpen && !isMainMenuOpen) {
					toolsVisible = !toolsVisible;
				}
				break;
			// Keys 1, 3 and 7 jump straight to tab 0, 1 or 2 in the editor, or to list mode 0, 1
			// or 2 on a loaded online list.
			case Canvas.KEY_NUM1:
				if (inEditor && !isDesignMenuOpen && !isMainMenuOpen) {
					toolTab = 0;
				}
				if (inEditor && isDesignMenuOpen) {
					switch (designMenuIndex) {
						case 0://name your design
							new DesignNameForm();
							break;
					}
				}
				if (!inEditor && !voteOpen && screenState == 3 && DataLoader.loaded) {
					listMode = 0;
					remoteList();
					break;
				}
				break;
			case Canvas.KEY_NUM3:
				if (inEditor && !isDesignMenuOpen && !isMainMenuOpen) {
					toolTab = 1;
				}
				if (inEditor && isDesignMenuOpen) {
					switch (designMenuIndex) {
						case 0://name your design
							new DesignNameForm();
							break;
					}
				}
				if (!inEditor && !voteOpen && screenState == 3 && DataLoader.loaded) {
					listMode = 1;
					remoteList();
					break;
				}
				break;
			case Canvas.KEY_NUM7:
				if (inEditor && !isDesignMenuOpen && !isMainMenuOpen) {
					toolTab = 2;
				}
				if (inEditor && isDesignMenuOpen) {
					switch (designMenuIndex) {
						case 0://name your design
							new DesignNameForm();
							break;
					}
				}
				if (!inEditor && !voteOpen && screenState == 3 && DataLoader.loaded) {
					listMode = 2;
					remoteList();
					break;
				}
				break;
			case Canvas.KEY_NUM9:
				if (inEditor && isDesignMenuOpen) {
					switch (designMenuIndex) {
						case 0://name your design
							new DesignNameForm();
							break;
					}
				}
				break;
		}
	}

	/**
	 * Sends the vote for the selected row and closes the panel, then fetches the current list
	 * again; the status dialog waits for that load using the vote wording.
	 */
	private void submitVote() {

		isRequesting = true;
		showMessage = true;
		isVoting = true;
		// Requires a loaded list, because selectedIndex indexes DataLoader.ids.
		new VoteRequest("http://designscores.example/score/dovote.asp?id=" + DataLoader.ids[selectedIndex] + "&score=" + voteScore);
		voteOpen = false;
		System.out.println("ID=" + DataLoader.ids[selectedIndex]);
		switch (listMode) {
			case 0:
				new DataLoader("http://designscores.example/score/getscore.asp");
				isRequesting = true;
				showMessage = true;
				break;
			case 1:
				new DataLoader("http://designscores.example/score/getnew.asp");
				isRequesting = true;
				showMessage = true;
				break;
			case 2:
				// In the user's own list, spaces in the name and email are turned into underscores
				// for the query.
				System.out.println("url=http://designscores.example/score/getall.asp?name=" + Engine.userName.replace(' ', '_') + "&email=" + Engine.email.replace(' ', '_'));
				new DataLoader("http://designscores.example/score/getall.asp?name=" + Engine.userName.replace(' ', '_') + "&email=" + Engine.email.replace(' ', '_'));
				break;
		}
	}

	/**
	 * Returns the largest element, starting from -1; an array of zeros gives 0 and {0,3,1} gives
	 * 3. Null or empty input throws IllegalArgumentException.
	 */
	private static int maxValue(int[] arr)
	{
		if (arr != null && arr.length != 0) {
			int maxValue = -1;
			for (int n = 0; n < arr.length; n++) {
				if (arr[n] > maxValue) {
					maxValue = arr[n];
				}
			}
			return maxValue;
		}
		throw new IllegalArgumentException();

	}

	/**
	 * Renumbers the non-zero ranks in place to 1..n while keeping their order, and leaves zeros as
	 * they are. For example, {4,0,2,0,5} becomes {2,0,1,0,3}. The work arrays hold 10 entries, so
	 * the input must not have more than 10 elements.
	 */
	private static int[] compactSlots(int[] arr1)
	{
		int activeCount = 0;
		int[] liveIndex = new int[10];
		int[] liveValue = new int[10];
		for (int n = 0; n < arr1.length; n++) {
			if (arr1[n] != 0) {
				liveValue[activeCount] = arr1[n];
				liveIndex[activeCount] = n;
				activeCount++;
			}
		}
		for (int i = 1; i < liveValue.length; i++) {
			for (int j = 0; j < liveValue.length - 1; j++) {
				if (liveValue[i] > liveValue[j]) {
					int temp = liveValue[i];
					liveValue[i] = liveValue[j];
					liveValue[j] = temp;
					int temp1 = liveIndex[i];
					liveIndex[i] = liveIndex[j];
					liveIndex[j] = temp1;
				}
			}
		}
		for (int k = 0; k < activeCount; k++) {
			// After the descending sort, the k-th newest slot gets n - k, so the newest slot gets
			// n and the oldest gets 1.
			arr1[liveIndex[k]] = activeCount - k;
		}
		return arr1;
	}

	private static byte[] encodeGrid(int[][] grid) {
		// 1560 is 60 columns × 26 rows. Cell (i, j) goes to byte i * 26 + j, and the codes (at
		// most 30) fit in a byte.
		byte[] bytes = new byte[1560];
		for (int i = 0; i < grid.length; i++) {
			for (int j = 0; j < grid[0].length; j++) {
				bytes[i * grid[0].length + j] = (byte) grid[i][j];
			}
		}
		return bytes;
	}

	/**
	 * Items are drawn from the bottom edge (y 240) and raised by dMainMenu; at -140 all seven 20
	 * px rows are visible, starting at y 100.
	 */
	private void drawMainMenu(Graphics graphics) {
		for (int i = 0; i < mainMenuItems.length; i++) {
			graphics.drawImage(Images.menuItem, 0, 240 + dMainMenu + i * 20, Graphics.LEFT | Graphics.TOP);
			if (mainMenuIndex == i) {
				graphics.setColor(0xFFFFFF);
				graphics.fillRect(0, 240 + dMainMenu + mainMenuHighlightY, 100, 20);
				graphics.drawImage(Images.menuItemSelected, 0, 240 + dMainMenu + mainMenuHighlightY, Graphics.LEFT | Graphics.TOP);
				graphics.drawImage(Images.dot, 100, 240 + dMainMenu + mainMenuHighlightY + 10, Graphics.HCENTER | Graphics.VCENTER);
			}
			Engine.font.setStyle(1);
			Engine.font.drawString(graphics, mainMenuItems[i], 50, 240 + dMainMenu + 10 + i * 20, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * At listPanelY -80 the four 20 px rows rise fully into view; the highlight follows
	 * listHighlightY.
	 */
	private void drawSaveMenu(Graphics graphics) {
		graphics.setClip(0, 0, 320, 240);
		for (int i = 0; i < submitMenuItems.length; i++) {
			graphics.drawImage(Images.menuItem, 0, 240 + listPanelY + i * 20, Graphics.LEFT | Graphics.TOP);
		}
		graphics.drawImage(Images.menuItemSelected, 0, 240 + listPanelY + listHighlightY, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(Images.dot, 100, 240 + listPanelY + listHighlightY + 5, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; i < submitMenuItems.length; i++) {
			Engine.font.setStyle(1);
			Engine.font.drawString(graphics, submitMenuItems[i], 50, 240 + listPanelY + 10 + i * 20, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * Draws the header, one 70 px row per stored design shifted by designScrollY, the triple-line
	 * selection frame at listScrollY, a scrollbar, and the soft-key labels.
	 */
	private void drawDesignList(Graphics graphics) {
		int headerHeight = 15;

		graphics.setClip(0, 0, 320, 220);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 320, headerHeight);
		graphics.drawImage(Images.arrowRight, 10, 7, Graphics.VCENTER | Graphics.LEFT);
		Engine.font.setStyle(0);
		Engine.font.drawString(graphics, "MY DESIGNS", 30, 7, Graphics.LEFT | Graphics.VCENTER);
		int listHeight = 220 - headerHeight;
		graphics.setClip(0, 15, 320, listHeight);
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 15, 320, listHeight);
		int designCount = countSavedDesigns();
		for (int i = 0; i < designCount; i++) {
			graphics.drawImage(Images.listRow, 0, 15 + (i * 70) + designScrollY, Graphics.LEFT | Graphics.TOP);
		}
		if (designCount > 0) {
			graphics.setColor(0);
			graphics.drawRect(0, 15 + listScrollY, 314, 68);
			graphics.drawRect(1, 16 + listScrollY, 312, 66);
			graphics.drawRect(2, 17 + listScrollY, 310, 64);
		}
		for (int i = 0; i < designCount; i++) {
			Engine.font.setStyle(1);

			graphics.setColor(0x5C5C5C);
			graphics.fillRect(315, 15, 5, listHeight);
			// The scrollbar thumb appears from four designs on; its height is 205 / count and it
			// moves by that height per index. With 5 designs it is 41 px tall, and index 2 puts it
			// at y 97.
			if (designCount >= 4) {
				int barHeight = listHeight / designCount;
				graphics.setColor(0xBACF04);
				graphics.fillRect(315, 15 + (barHeight * designListIndex), 5, barHeight);
			}
			graphics.drawImage(Images.dot, 2, 54 + (i * 70) + designScrollY, Graphics.VCENTER | Graphics.LEFT);
			Engine.font.drawString(graphics, (String) savedNames.elementAt(i), 15, 55 + (i * 70) + designScrollY, Graphics.VCENTER | Graphics.LEFT);
			drawThumbnail(graphics, (int[][]) savedGrids.elementAt(i), 310, 24 + (i * 70) + designScrollY);
		}

		graphics.setClip(0, 220, 320, 20);
		graphics.setColor(0);
		Engine.font.setStyle(2);
		graphics.fillRect(0, 220, 40, 20);
		graphics.fillRect(280, 220, 40, 20);
		graphics.drawImage(Images.arrowDown, 0, 228, Graphics.LEFT | Graphics.TOP);
		Engine.font.drawString(graphics, "Menu(*)", 15, 235, Graphics.LEFT | Graphics.BOTTOM);
		Engine.font.drawString(graphics, "BACK(#)", 280, 235, Graphics.LEFT | Graphics.BOTTOM);

	}

	/**
	 * With voteBarOffset at -100, the five 20 px rows plus a 5 px margin rise into view; row i
	 * draws 5 - i full stars.
	 */
	private void drawScoreMenu(Graphics graphics) {
		graphics.setClip(0, 0, 320, 240);
		int modHeight = 5;
		for (int i = 0; i < scoreItems.length; i++) {
			graphics.drawImage(Images.menuItem, 0, 240 + voteBarOffset + modHeight + (i * 20), Graphics.LEFT | Graphics.TOP);
		}

		graphics.drawImage(Images.menuItemSelected, 0, 240 + voteBarOffset + modHeight + voteSelectOffset, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; i < scoreItems.length; i++) {
			if (i != 5) {

				for (int m = 5 - i; m > 0; m--) {
					graphics.drawImage(Images.starFull, 15 + m * 12, 240 + voteBarOffset + modHeight + 5 + (i * 20), Graphics.LEFT | Graphics.TOP);
				}

				if (i == scoreChoice) {
					graphics.drawImage(Images.dot, 100, 240 + voteBarOffset + modHeight + 5 + (i * 20), Graphics.LEFT | Graphics.TOP);
				}
			}
			Engine.font.setStyle(1);
			Engine.font.drawString(graphics, scoreItems[i], 5, 240 + voteBarOffset + modHeight + 5 + (i * 20), Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Draws the online rows, with their frame, scrollbar, stars and thumbnails, then the soft
	 * keys, and finally the tab bar on top with the active tab for listMode.
	 */
	private void drawRemoteList(Graphics graphics) {

		graphics.setClip(0, 15, 320, 220 - 15);
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 15, 320, 220 - 15);
		if (DataLoader.loaded) {
			int remoteCount = remoteEntries.size();
			if (remoteCount == 0 && listMode == 2) {
				Engine.font.setStyle(1);
				Engine.font.drawString(graphics, "(NO DATA)", 160, 120, Graphics.HCENTER | Graphics.VCENTER);
			}
			for (int i = 0; i < remoteCount; i++) {
				graphics.drawImage(Images.listRow, 0, 15 + (i * 70) + remoteScrollY, Graphics.LEFT | Graphics.TOP);
			}
			if (remoteCount > 0 && !showSelector) {
				graphics.setColor(0);
				graphics.drawRect(0, 15 + selectedRowY, 314, 68);
				graphics.drawRect(1, 16 + selectedRowY, 312, 66);
				graphics.drawRect(2, 17 + selectedRowY, 310, 64);
			}
			for (int i = 0; i < remoteCount; i++) {
				Engine.font.setStyle(1);
				int sBarH = 220 - 15;
				graphics.setColor(0x5C5C5C);
				graphics.fillRect(315, 15, 5, 220 - 15);
				if (remoteCount >= 4) {
					int sBarH1 = sBarH / remoteCount;
					graphics.setColor(0xBACF04);
					graphics.fillRect(315, 15 + (sBarH1 * selectedIndex), 5, sBarH1);
				}
				// Rows flagged with 1 in DataLoader.failures keep their thumbnail but have no
				// label or stars.
				if (DataLoader.failures[i] != 1) {
					graphics.drawImage(Images.dot, 10, 54 + (i * 70) + remoteScrollY, Graphics.VCENTER | Graphics.LEFT);
					Engine.font.drawString(graphics, DataLoader.labels[i], 30, 55 + (i * 70) + remoteScrollY, Graphics.VCENTER | Graphics.LEFT);
					// Empty stars are drawn only when the star row is below the 15 px header.
					if ((70 + (i * 70) + remoteScrollY) > 15) {
						for (int j = 0; j < 5; j++) {

							graphics.drawImage(Images.starEmpty, 30 + j * 12, 70 + (i * 70) + remoteScrollY, Graphics.VCENTER | Graphics.LEFT);

						}
					}
					String rating = DataLoader.ratings[i];
					int ratingLength = rating.length();
					// A rating of "0" leaves the five empty stars. A single digit draws that many
					// full stars.
					if (!rating.equals("0")) {
						if (ratingLength == 1) {
							int starNum = Integer.parseInt(rating);
							for (int j = 0; j < starNum; j++) {

								graphics.drawImage(Images.starFull, 30 + j * 12, 70 + (i * 70) + remoteScrollY, Graphics.VCENTER | Graphics.LEFT);

							}
						} else if ((70 + (i * 70) + remoteScrollY) > 15) {
							// Whole stars, then a clipped part star for the fraction
							String starStr = rating.substring(0, 1);
							// Characters after the separator are read as a pixel width. The next
							// star is clipped to 1 + that width, so "3.5" draws three stars and a
							// 6 px slice of the fourth.
							String partStr = rating.substring(2);
							int starNum = Integer.parseInt(starStr);
							int gold = Integer.parseInt(partStr);
							for (int j = 0; j < starNum; j++) {

								graphics.drawImage(Images.starFull, 30 + j * 12, 70 + (i * 70) + remoteScrollY, Graphics.VCENTER | Graphics.LEFT);

							}
							graphics.setClip(30 + (starNum * 12), 70 + (i * 70) + remoteScrollY - 5, 1 + gold, 11);
							if ((70 + (i * 70) + remoteScrollY) <= 220) {
								graphics.drawImage(Images.starFull, 30 + (starNum * 12), 70 + (i * 70) + remoteScrollY, Graphics.VCENTER | Graphics.LEFT);
							}
							// The list clip is restored so that later rows are not cut to the star
							// slice.
							graphics.setClip(0, 15, 320, 220 - 15);
						}
					}
				}
				drawThumbnail(graphics, (int[][]) remoteEntries.elementAt(i), 310, 24 + (i * 70) + remoteScrollY);
			}
		}

		graphics.setClip(0, 220, 320, 20);
		graphics.setColor(0);
		Engine.font.setStyle(2);
		// The vote soft key appears only in modes 0 and 1, which are the modes where keyPressed
		// can open the panel.
		if (listMode != 2) {
			graphics.fillRect(0, 220, 40, 40);
			graphics.drawImage(Images.arrowDown, 0, 228, Graphics.LEFT | Graphics.TOP);
			Engine.font.drawString(graphics, "VOTE(*)", 15, 235, Graphics.LEFT | Graphics.BOTTOM);
		}
		graphics.fillRect(300, 220, 40, 20);
		Engine.font.drawString(graphics, "BACK(#)", 280, 235, Graphics.LEFT | Graphics.BOTTOM);

		graphics.setClip(0, 0, 320, 220);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 320, 15);
		if (listMode == 2) {
			graphics.drawImage(Images.myDesignsTabOn, 112, 0, Graphics.LEFT | Graphics.TOP);
			if (showSelector) {
				graphics.drawImage(Images.selectMark, 178, 2, Graphics.LEFT | Graphics.TOP);
			}
		} else {

			graphics.drawImage(Images.myDesignsTabOff, 112, 0, Graphics.LEFT | Graphics.TOP);
		}
		if (listMode == 1) {
			graphics.drawImage(Images.latestTabOn, 50, 0, Graphics.LEFT | Graphics.TOP);
			if (showSelector) {
				graphics.drawImage(Images.selectMark, 102, 2, Graphics.LEFT | Graphics.TOP);
			}
		} else {

			graphics.drawImage(Images.latestTabOff, 50, 0, Graphics.LEFT | Graphics.TOP);
		}
		if (listMode == 0) {
			graphics.drawImage(Images.topTabOn, 0, 0, Graphics.LEFT | Graphics.TOP);
			if (showSelector) {
				graphics.drawImage(Images.selectMark, 41, 2, Graphics.LEFT | Graphics.TOP);
			}
		} else {

			graphics.drawImage(Images.topTabOff, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Each call advances every animation by one step and then draws the current view; the
	 * animations run at the frame rate because all the movement is here. The status dialog is
	 * drawn last, so it stays on top.
	 */
	public final void paint(Graphics graphics) {

		// Frame counter that wraps at 2000. It drives cursor blinking (frame % 20) and the
		// every-other-frame held-key movement.
		if (frame < 2000) {
			frame++;
		} else {
			frame = 0;
		}
		// The grid is rendered into a 300×260 image, without the cursor because drawGrid checks
		// against offscreen, scaled to 150×130 and shown in the send form. The scaler is then
		// released.
		if (pendingPreview) {
			Image offImg = Image.createImage(300, 260);
			offscreen = offImg.getGraphics();
			offscreen.drawImage(gridImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			drawGrid(offscreen, 0, grid);
			canvasImage = offImg;
			Engine.imageScaler = new ImageScaler();
			canvasImage = Engine.imageScaler.scale(canvasImage, 150, 130);
			mmsForm = new MmsForm("'Send your design'");
			Engine.display.setCurrent(mmsForm);
			Engine.imageScaler = null;
			System.gc();
			pendingPreview = false;
		}
		graphics.setColor(0);
		graphics.fillRect(0, 0, 320, 240);

		if (inEditor) {
			// The highlight moves by scrollSpeed until it reaches index * 20; for example, going
			// down to row 2 it steps 0, 5, …, 40 and then stops, clearing isScrolling.
			if (isMainMenuOpen) {
				if (scrollSpeed < 0) {
					if (mainMenuHighlightY - 5 >= mainMenuIndex * 20) {
						mainMenuHighlightY += scrollSpeed;
						isScrolling = true;
					} else {
						isScrolling = false;
						scrollSpeed = 0;
					}
				} else {
					if (mainMenuHighlightY + 5 <= mainMenuIndex * 20) {
						mainMenuHighlightY += scrollSpeed;
						isScrolling = true;
					} else {
						isScrolling = false;
						scrollSpeed = 0;
					}
				}
			}
			if (isDesignMenuOpen) {
				if (scrollSpeed < 0) {
					if (menuOffset - 5 >= designMenuIndex * 20) {
						menuOffset += scrollSpeed;
						isScrolling = true;
					} else {
						isScrolling = false;
						scrollSpeed = 0;
					}
				} else {
					if (menuOffset + 5 <= designMenuIndex * 20) {
						menuOffset += scrollSpeed;
						isScrolling = true;
					} else {
						isScrolling = false;
						scrollSpeed = 0;
					}
				}
			}
			// The menus slide 4 px per frame toward their open or closed offsets.
			if (isMainMenuOpen) {
				if (dMainMenu > -140) {
					dMainMenu -= 4;
				}
			} else {
				if (dMainMenu < 0) {
					dMainMenu += 4;
				}
			}
			if (isDesignMenuOpen) {
				if (dMenu > -80) {
					dMenu -= 4;
				}
			} else {
				if (dMenu < 0) {
					dMenu += 4;
				}
			}
		}
		// While in state 1, the grid is replaced with an empty one on every frame.
		if (screenState == 1) {
			initGrid();
		}
		if (screenState == 2) {
			if (isListOpen) {
				if (listPanelY > -80) {
					listPanelY -= 5;
				}
			} else {
				if (listPanelY < 0) {
					listPanelY += 5;
				}
			}
			if (isListOpen) {
				if (scrollSpeed < 0) {
					if (listHighlightY - 5 >= listSelection * 20) {
						listHighlightY += scrollSpeed;
						isScrolling = true;
					} else {
						isScrolling = false;
						scrollSpeed = 0;
					}
				} else {
					if (listHighlightY + 5 <= listSelection * 20) {
						listHighlightY += scrollSpeed;
						isScrolling = true;
					} else {
						isScrolling = false;
						scrollSpeed = 0;
					}
				}
			}
			// The list screen keeps the editor hidden and both menus closed on every frame it is
			// shown.
			if (!isListOpen && countSavedDesigns() != 0) {
				inEditor = false;
				isDesignMenuOpen = false;
				isMainMenuOpen = false;
				if (scrollSpeed < 0) {
					// Moving up onto row 0 or 1 moves the frame 14 px per frame. Above that, the
					// list scrolls and the frame stays on the third row, until designScrollY
					// reaches -(index - 2) * 70.
					if (designListIndex <= 1) {
						if (listScrollY - 14 >= designListIndex * 70) {
							listScrollY += scrollSpeed;
							isScrolling = true;
						} else {
							isScrolling = false;
							scrollSpeed = 0;
						}
					} else {
						if (designScrollY + 14 <= -(((designListIndex - 2) * 70))) {
							designScrollY -= scrollSpeed;
							System.out.println("y=" + -(((designListIndex - 2) * 70)));
							isScrolling = true;
						} else {
							isScrolling = false;
							scrollSpeed = 0;
							System.out.println("scroll stop");
						}
					}
				} else {
					// Moving down onto rows up to 2 moves the frame. Beyond that, the list
					// scrolls; for example, going from 2 to 3 scrolls 0, -14, …, -70 and then
					// stops.
					if (designListIndex <= 2) {
						if (listScrollY + 14 <= designListIndex * 70) {
							if (designListIndex <= 3)
								listScrollY += scrollSpeed;
							isScrolling = true;
						} else {
							isScrolling = false;
							scrollSpeed = 0;
						}
					} else {
						if (designScrollY - 14 >= -((designListIndex - 2) * 70)) {
							designScrollY -= scrollSpeed;
							isScrolling = true;
						} else {
							isScrolling = false;
							scrollSpeed = 0;
							System.out.println("scroll stop1");
						}
					}
				}
			}
		}
		if (screenState == 3) {
			if (voteOpen) {
				if (voteBarOffset > -100) {
					voteBarOffset -= 5;
				}
			} else {
				if (voteBarOffset < 0) {
					voteBarOffset += 5;
				}
			}
			if (voteOpen) {
				if (scrollSpeed < 0) {
					if (voteSelectOffset - 5 >= scoreIndex * 20) {
						voteSelectOffset += scrollSpeed;
						isScrolling = true;
					} else {
						isScrolling = false;
						scrollSpeed = 0;
					}
				} else {
					if (voteSelectOffset + 5 <= scoreIndex * 20) {
						voteSelectOffset += scrollSpeed;
						isScrolling = true;
					} else {
						isScrolling = false;
						scrollSpeed = 0;
					}
				}
			}
			// The online list scrolls with the same frame-then-scroll rule as My Designs, using
			// selectedRowY and remoteScrollY.
			if (!voteOpen && remoteEntries.size() != 0) {
				inEditor = false;
				isDesignMenuOpen = false;
				isMainMenuOpen = false;
				if (scrollSpeed < 0) {
					System.out.println("up");
					if (selectedIndex <= 1) {
						if (selectedRowY - 14 >= selectedIndex * 70) {
							selectedRowY += scrollSpeed;
							isScrolling = true;
						} else {
							isScrolling = false;
							scrollSpeed = 0;
						}
					} else {
						if (remoteScrollY + 14 <= -((selectedIndex - 2) * 70)) {
							remoteScrollY -= scrollSpeed;
							System.out.println("y=" + -(((selectedIndex - 2) * 70)));
							isScrolling = true;
						} else {
							isScrolling = false;
							scrollSpeed = 0;
							System.out.println("scroll stop");
						}
					}
				} else {
					if (selectedIndex <= 2) {
						if (selectedRowY + 14 <= selectedIndex * 70) {
							if (selectedIndex <= 3)
								selectedRowY += scrollSpeed;
							isScrolling = true;
						} else {
							isScrolling = false;
							scrollSpeed = 0;
						}
					} else {
						if (remoteScrollY - 14 >= -((selectedIndex - 2) * 70)) {
							remoteScrollY -= scrollSpeed;
							isScrolling = true;
						} else {
							isScrolling = false;
							scrollSpeed = 0;
						}
					}
				}
			}
		}
		if (screenState == 5) {
			Engine.instance.notifyDestroyed();
		}

		if (inEditor) {
			graphics.drawImage(gridImage, gridOffsetX, 0, Graphics.LEFT | Graphics.TOP);
			drawGrid(graphics, gridOffsetX, grid);
			Engine.font.setStyle(2);
			graphics.setColor(0);
			graphics.fillRect(0, 220, 60, 20);
			graphics.fillRect(260, 220, 60, 20);


			graphics.drawImage(Images.arrowDown, 0, 228, Graphics.LEFT | Graphics.TOP);

			graphics.drawImage(Images.arrowDown, 315, 228, Graphics.RIGHT | Graphics.TOP);

			Engine.font.drawString(graphics, "Menu(*)", 15, 235, Graphics.LEFT | Graphics.BOTTOM);
			Engine.font.drawString(graphics, "Save(#)", 260, 235, Graphics.LEFT | Graphics.BOTTOM);

			// The tool panel slides 5 px per frame; opening it is clamped at 0.
			if (toolsVisible) {
				if (panelY + 5 < 0) {
					panelY += 5;
				} else {
					panelY = 0;
				}
			} else {
				if (panelY - 5 > -120) {
					panelY -= 5;
				}
			}

			// Choices take effect as the panel cursor moves: the cursor of the visible tab is
			// copied each frame.
			if (toolsVisible) {
				if (toolTab == 0) {
					currentColor = colorCursor;
				}
				if (toolTab == 1) {
					currentShape = shapeCursor;
				}
				if (toolTab == 2) {
					currentBackground = backgroundCursor;
					if (needsReload) {


						// The old background is released before the new one is loaded, so the two
						// are never held at the same time.
						if (gridImage != null) {
							gridImage = null;
							System.gc();
						}
						switch (currentBackground) {
							case 0:
								gridImage = ImageLoader.load("/grid.png");
								/* Plain grid */
								break;
							case 1:
								gridImage = ImageLoader.load("/designs/1.png");
								/* Island in the Sun */
								break;
							case 2:
								gridImage = ImageLoader.load("/designs/2.png");
								/* Race Car */
								break;
							case 3:
								gridImage = ImageLoader.load("/designs/3.png");
								/* Winter Landscape */
								break;
							case 4:
								gridImage = ImageLoader.load("/designs/4.png");
								/* Christmas */
								break;
							case 5:
								gridImage = ImageLoader.load("/designs/5.png");
								/* Colourful petals */
								break;
						}
						needsReload = false;
						System.out.println("createImage");
					}
				}
			}
			if (!toolsVisible) {                                        //TITLE OF DRAW DESIGN
				graphics.setColor(0);
				graphics.fillRect(0, 17, 172, 10);


				graphics.drawImage(Images.title, 86, 17, Graphics.HCENTER | Graphics.TOP);
			}

			// drawTools numbers its panels from 1, so the panel drawn is toolTab + 1.
			if (toolTab == 2) {
				drawTools(graphics, 3);
			}
			if (toolTab == 1) {
				drawTools(graphics, 2);
			}
			if (toolTab == 0) {
				drawTools(graphics, 1);
			}

			// Image [0] is the active tab and [1] the inactive one; the select mark shows when
			// focus is on the tab row.
			if (toolTab == 2) {
				//UPPER PART OF DRAW DESIGN
				graphics.drawImage(Images.designTabButtons[0], 98, 0, Graphics.LEFT | Graphics.TOP);
				if (toolFocus) {
					graphics.drawImage(Images.selectMark, 145, 2, Graphics.LEFT | Graphics.TOP);

				}
			} else {
				graphics.drawImage(Images.designTabButtons[1], 98, 0, Graphics.LEFT | Graphics.TOP);
			}

			if (toolTab == 1) {
				graphics.drawImage(Images.shapeTabButtons[0], 41, 0, Graphics.LEFT | Graphics.TOP);
				if (toolFocus) {
					graphics.drawImage(Images.selectMark, 87, 2, Graphics.LEFT | Graphics.TOP);
				}
			} else {
				graphics.drawImage(Images.shapeTabButtons[1], 41, 0, Graphics.LEFT | Graphics.TOP);
			}
			if (toolTab == 0) {
				graphics.drawImage(Images.colorTabButtons[0], 0, 0, Graphics.LEFT | Graphics.TOP);
				if (toolFocus) {
					graphics.drawImage(Images.selectMark, 30, 2, Graphics.LEFT | Graphics.TOP);
				}
			} else {
				graphics.drawImage(Images.colorTabButtons[1], 0, 0, Graphics.LEFT | Graphics.TOP);
			}
			if (!toolsVisible) {
				graphics.drawImage(Images.title, 160, 280, Graphics.HCENTER | Graphics.TOP);
			}
			drawMainMenu(graphics);

			// The design menu's four rows rise from the bottom edge by dMenu, which is fully open
			// at -80, with the highlight at menuOffset.
			graphics.drawImage(Images.menuItem, 320, 240 + dMenu, Graphics.RIGHT | Graphics.TOP);
			graphics.drawImage(Images.menuItem, 320, 240 + dMenu + 20, Graphics.RIGHT | Graphics.TOP);
			graphics.drawImage(Images.menuItem, 320, 240 + dMenu + 40, Graphics.RIGHT | Graphics.TOP);
			graphics.drawImage(Images.menuItem, 320, 240 + dMenu + 60, Graphics.RIGHT | Graphics.TOP);
			graphics.drawImage(Images.menuItemSelected, 320, 240 + dMenu + menuOffset, Graphics.RIGHT | Graphics.TOP);
			graphics.drawImage(Images.dot, 315, 240 + dMenu + 5 + menuOffset, Graphics.RIGHT | Graphics.TOP);
			Engine.font.setStyle(1);
			Engine.font.drawString(graphics, "NAME YOUR DESIGN", 210, 240 + dMenu + 6, Graphics.LEFT | Graphics.TOP);
			Engine.font.drawString(graphics, "SUBMIT", 210, 240 + dMenu + 20 + 5, Graphics.LEFT | Graphics.TOP);
			Engine.font.drawString(graphics, "SAVE TO FOLDER", 210, 240 + dMenu + 40 + 5, Graphics.LEFT | Graphics.TOP);
			Engine.font.drawString(graphics, "CLOSE MENU", 210, 240 + dMenu + 60 + 5, Graphics.LEFT | Graphics.TOP);
		}
		// The list and its action menu are drawn after the editor, so they cover it.
		if (screenState == 2 && !noDesignAvailable) {
			drawDesignList(graphics);
			drawSaveMenu(graphics);
		}
		if (screenState == 3) {
			drawRemoteList(graphics);
			if (listMode != 2) {
				drawScoreMenu(graphics);
			}
		}
		if (showMessage) {
			drawStatusDialog(graphics);
		}
	}

	/**
	 * Draws the tool panel picked by panel (1 colour, 2 shape, 3 background), slid down by panelY,
	 * with the cursor frame and hand shown while focus is inside the panel.
	 */
	private void drawTools(Graphics parentG, int panel)
	{
		parentG.setClip(0, 0, 320, 260);
		if (panel == 1) {
			parentG.drawImage(Images.colorPanel, 0, 17 + panelY, Graphics.LEFT | Graphics.TOP);

			// When the lit row is chosen for a non-zero colour, the colorOn marker is drawn on the
			// current colour.
			if (currentColor != 0) {
				if (currentColor < 5) {
					if (litRow == 1) {
						parentG.drawImage(Images.colorOn, (8 + currentColor * 15), 35 + panelY, Graphics.HCENTER | Graphics.VCENTER);
					}
				} else {
					if (litRow == 1) {
						parentG.drawImage(Images.colorOn, (8 + currentColor * 15) + 4, 35 + panelY, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}
			if (toolsVisible) {
				if (!toolFocus) {
					// Colour columns are 15 px wide; from index 5 on they sit 3 px further right.
					// The frame is drawn on the unlit row (litRow 0) or the lit row 12 px below
					// it.
					if (colorCursor < 5) {
						parentG.setColor(0xFFFFFF);
						parentG.drawRect((1 + colorCursor * 15), 17 + (litRow * 12) + panelY, 16, 12);
						parentG.drawImage(Images.hand, (1 + colorCursor * 15) + 10, 17 + (litRow * 12) + 10 + panelY, Graphics.LEFT | Graphics.TOP);
					} else {
						parentG.setColor(0xFFFFFF);
						parentG.drawRect((4 + colorCursor * 15), 17 + (litRow * 12) + panelY, 16, 12);
						parentG.drawImage(Images.hand, (4 + colorCursor * 15) + 10, 17 + (litRow * 12) + 10 + panelY, Graphics.LEFT | Graphics.TOP);
					}
				}
			}


		} else if (panel == 2) {

			parentG.drawImage(Images.shapePanel, 0, 17 + panelY, Graphics.LEFT | Graphics.TOP);
			int j = 0;
			int w = 0;
			// X and width of each shape's area in the panel image, used for the highlight frame.
			switch (shapeCursor) {
				case 0:
					j = 0;
					w = 30;
					break;
				case 1:
					j = 30;
					w = 29;
					break;
				case 2:
					j = 58;
					w = 35;
					break;
				case 3:
					j = 94;
					w = 38;
					break;
				case 4:
					j = 131;
					w = 39;
					break;
			}

			if (toolsVisible) {
				if (!toolFocus) {
					parentG.setColor(0xFFFFFF);
					parentG.drawRect(j, 17 + panelY, w, 33);
					parentG.drawImage(Images.hand, j + 25, 40 + panelY, Graphics.LEFT | Graphics.TOP);
				}
			}

		} else if (panel == 3) {
			parentG.drawImage(Images.designPanel, 0, 17 + panelY, Graphics.LEFT | Graphics.TOP);
			for (int row = 0; row < 6; row++) {
				// The list shows five rows at a time. For backgrounds 0–4, rows 0–4 are drawn;
				// when background 5 is chosen, only its row is drawn, in the first position (5 % 5
				// = 0).
				if (currentBackground < 5) {
					if (row < 5) {
						String str = "";
						switch (row) {
							case 0:
								str = "Blank";
								break;
							case 1:
								str = "Island in the Sun";
								break;
							case 2:
								str = "Race Car";
								break;
							case 3:
								str = "Winter Landscape";
								break;
							case 4:
								str = "Christmas";
								break;
						}
						// Rows alternate grey and black.
						if (((row + 1) % 2) == 1) {
							parentG.setColor(0x62615B);
						} else {
							parentG.setColor(0);
						}
						parentG.fillRect(1, 20 + 12 * (row % 5) + panelY, 171, 12);

						if (row == currentBackground) {
							if (!toolFocus) {
								parentG.setColor(0xFFFFFF);
								parentG.fillRect(1, 22 + 12 * (row % 5) + panelY, 171, 12);
								Engine.font.setStyle(3);
							}
							Engine.font.drawString(parentG, str, 86, 22 + 12 * (row % 5) + panelY, Graphics.HCENTER | Graphics.TOP);
						} else {
							Engine.font.setStyle(2);
							Engine.font.drawString(parentG, str, 86, 22 + 12 * (row % 5) + panelY, Graphics.HCENTER | Graphics.TOP);
						}
					}
				} else if (row >= 5) {
					if (row == currentBackground) {
						if (!toolFocus) {
							parentG.setColor(0xFFFFFF);
							parentG.fillRect(1, 22 + 12 * (row % 5) + panelY, 171, 12);
							Engine.font.setStyle(3);
						}
						Engine.font.drawString(parentG, "Colourful petals", 86, 22 + 12 * (row % 5) + panelY, Graphics.HCENTER | Graphics.TOP);
					} else {
						if (((row + 1) % 2) == 1) {
							parentG.setColor(0x62615B);
						} else {
							parentG.setColor(0);
						}
						parentG.fillRect(1, 20 + 12 * (row % 5) + panelY, 171, 12);
						Engine.font.setStyle(2);
						Engine.font.drawString(parentG, "Colourful petals", 86, 22 + 12 * (row % 5) + panelY, Graphics.HCENTER | Graphics.TOP);
					}
				}
			}

		}
		parentG.setClip(0, 0, 320, 240);
	}

	/**
	 * Draws a 62×53 thumbnail at x 247: each grid column is 1 px wide, each row 2 px tall, and odd
	 * columns sit 1 px lower. Lit codes lose their +20 offset to pick the image, and clipping
	 * keeps it inside the list area.
	 */
	private static void drawThumbnail(Graphics graphics, int[][] gridToDraw, int dstX, int dstY) {
		graphics.setClip(0, 15, 320, 220 - 15);
		int wd = 62;
		int ht = 53;
		graphics.setColor(0);
		graphics.fillRect(320 - wd - 11, dstY, wd, ht);
		int isOddRow;
		int j;
		for (int i = 0; i < gridToDraw.length; i++) {
			for (j = 0; j < gridToDraw[0].length; j++) {
				if (gridToDraw[i][j] != 0) {
					if (gridToDraw[i][j] > 20) {

						if (((i + 1) % 2) == 0) {
							isOddRow = 2;
						} else {
							isOddRow = 1;
						}
						graphics.drawImage(Images.bulbThumbs[gridToDraw[i][j] - 20], (320 - wd - 9) + (i * 1), dstY + isOddRow + (j * 2), Graphics.HCENTER | Graphics.VCENTER);
					} else {
						if (((i + 1) % 2) == 0) {
							isOddRow = 2;
						} else {
							isOddRow = 1;
						}
						graphics.drawImage(Images.bulbThumbs[gridToDraw[i][j]], (320 - wd - 9) + (i * 1), dstY + isOddRow + (j * 2), Graphics.HCENTER | Graphics.VCENTER);
					}

				}
			}
		}
		graphics.setClip(0, 0, 320, 220);
	}

	/**
	 * Inverse of encodeGrid: byte i * 26 + j becomes cell (i, j). The input must hold at least
	 * 1560 bytes.
	 */
	public static int[][] decodeGrid(byte[] logoBytes) {
		int[][] grid = new int[60][26];
		for (int i = 0; i < grid.length; i++) {
			for (int j = 0; j < grid[0].length; j++) {
				grid[i][j] = logoBytes[i * grid[0].length + j];
			}
		}
		return grid;
	}

	/**
	 * Moves the cursor while a key is held (editor, panel hidden), draws every non-empty cell as a
	 * bulb, and on screen adds the brush preview and a blinking hand.
	 */
	private void drawGrid(Graphics graphics, int offsetDx, int[][] gridToDraw)
	{

		graphics.setClip(offsetDx, 0, 300, 260);

		int isOddRow;
		int j;
		if (!toolsVisible) {
			// Holding a direction key for 10 frames starts continuous movement
			if (holdTimer >= 1) {
				if (holdTimer < 10) {
					holdTimer++;
				} else {
					holdTimer = 10;
				}
			} else {
				holdTimer = 0;
			}
			// Once the hold reaches 10 frames, the cursor moves on every other frame.
			if (holdTimer == 10) {
				if (frame % 2 == 0) {
					if (dxSpeed > 0) {
						if (cursorX < 59) {
							cursorX += dxSpeed;
						}
					} else {
						if (dxSpeed < 0) {
							if (cursorX > 0) {
								cursorX += dxSpeed;
							}
						}
					}
					// A vertical step moves half a row down by switching column parity. From an
					// even column it goes to x + 1, which is drawn 5 px lower. From an odd column
					// it goes to x - 1 and y + 1. Held down, it zigzags between two columns.
					if (dySpeed > 0) {
						if (cursorY < 25) {
							if (((cursorX + 1) % 2) == 0) {
								cursorX--;
								cursorY += dySpeed;
							} else {
								cursorX++;
							}
						}
					} else {
						// An upward step is the mirror: from an odd column to x - 1 in the same
						// row, from an even column to x + 1 and y - 1.
						if (dySpeed < 0) {
							if (cursorY > 0) {
								if (((cursorX + 1) % 2) == 0) {
									cursorX--;
								} else {
									cursorX++;
									cursorY += dySpeed;
								}
							}
						}
					}
				}
			}
		}

		// Cell (i, j) is centred at x 2 + 5i + offsetDx and y 2 + 10j, plus 5 for odd columns; for
		// example, (3,4) is at (17 + offsetDx, 47). Codes above 20 use the lit image at code - 20.
		for (int i = 0; i < gridToDraw.length; i++) {
			for (j = 0; j < gridToDraw[0].length; j++) {
				if (gridToDraw[i][j] != 0) {
					if (gridToDraw[i][j] > 20) {

						if (((i + 1) % 2) == 0) {
							isOddRow = 5;
						} else {
							isOddRow = 0;
						}
						graphics.drawImage(Images.bulbsOn[gridToDraw[i][j] - 20], (2 + (i * 5)) + offsetDx, 2 + isOddRow + (j * 10), Graphics.HCENTER | Graphics.VCENTER);
					} else {

						if (((i + 1) % 2) == 0) {
							isOddRow = 5;
						} else {
							isOddRow = 0;
						}
						graphics.drawImage(Images.bulbsOff[gridToDraw[i][j]], (2 + (i * 5)) + offsetDx, 2 + isOddRow + (j * 10), Graphics.HCENTER | Graphics.VCENTER);

					}

				}
			}
		}
		// The brush preview is left out of the offscreen image that gets sent
		if (!graphics.equals(offscreen)) {
			// The preview draws the brush cells in the current colour, lit or unlit to match
			// litRow. The hand blinks (shown 14 of every 20 frames) and is hidden while a menu is
			// open.
			switch (currentShape) {
				case 0:

					if (((cursorX + 1) % 2) == 0) {
						isOddRow = 5;
					} else {
						isOddRow = 0;
					}

					if (litRow == 1) {
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + isOddRow + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
					} else {
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + isOddRow + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
					}

					int isOddRowCursor = 0;
					if (((cursorX + 1) % 2) == 0) {
						isOddRowCursor = 5;
					}
					if (frame % 20 < 14) {
						if (!isDesignMenuOpen) {
							if (!isMainMenuOpen) {
								graphics.drawImage(Images.hand, 2 + (cursorX * 5) + 4 + offsetDx, 2 + isOddRowCursor + (cursorY * 10) + 4, Graphics.HCENTER | Graphics.TOP);
							}
						}
					}
					break;
				case 1:

					if (((cursorX + 1) % 2) == 0) {
						isOddRow = 5;
					} else {
						isOddRow = 0;
					}

					if (litRow == 1) {
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + isOddRow + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + isOddRow + ((cursorY + 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + isOddRow + ((cursorY - 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
					} else {
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + isOddRow + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + isOddRow + ((cursorY + 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + isOddRow + ((cursorY - 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
					}

					int isOddRowCursor1 = 0;
					if (((cursorX + 1) % 2) == 0) {
						isOddRowCursor1 = 5;
					}
					if (frame % 20 < 14) {
						if (!isDesignMenuOpen) {
							if (!isMainMenuOpen) {
								graphics.drawImage(Images.hand, 2 + (cursorX * 5) + 4 + offsetDx, 2 + isOddRowCursor1 + ((cursorY + 1) * 10) + 4, Graphics.HCENTER | Graphics.TOP);
							}
						}
					}
					break;
				case 2:

					if (((cursorX + 1) % 2) == 0) {
						isOddRow = 5;
					} else {
						isOddRow = 0;
					}


					if (litRow == 1) {
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + isOddRow + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX + 2) * 5) + offsetDx, 2 + isOddRow + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX - 2) * 5) + offsetDx, 2 + isOddRow + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
					} else {
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + isOddRow + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX + 2) * 5) + offsetDx, 2 + isOddRow + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX - 2) * 5) + offsetDx, 2 + isOddRow + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
					}

					int isOddRowCursor2 = 0;
					if (((cursorX + 1) % 2) == 0) {
						isOddRowCursor2 = 5;
					}
					if (frame % 20 < 14) {
						if (!isDesignMenuOpen) {
							if (!isMainMenuOpen) {
								graphics.drawImage(Images.hand, 2 + (cursorX * 5) + 4 + offsetDx, 2 + isOddRowCursor2 + ((cursorY + 1) * 10) + 4, Graphics.HCENTER | Graphics.TOP);
							}
						}

					}
					break;
				case 3:

					// For odd columns, the centre sits 5 px lower (y 7 + 10 * cursorY) and the
					// diagonal neighbours are in the rows y and y+1 of the adjacent even columns.
					if (((cursorX + 1) % 2) == 0) {
						if (litRow == 1) {
							graphics.drawImage(Images.bulbsOn[currentColor], 2 + (cursorX * 5) + offsetDx, 7 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX + 1) * 5) + offsetDx, 2 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX - 1) * 5) + offsetDx, 2 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX + 1) * 5) + offsetDx, 2 + ((cursorY + 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX - 1) * 5) + offsetDx, 2 + ((cursorY + 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
						} else {
							graphics.drawImage(Images.bulbsOff[currentColor], 2 + (cursorX * 5) + offsetDx, 7 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX + 1) * 5) + offsetDx, 2 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX - 1) * 5) + offsetDx, 2 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX + 1) * 5) + offsetDx, 2 + ((cursorY + 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX - 1) * 5) + offsetDx, 2 + ((cursorY + 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
						}
						if (frame % 20 < 14 && !isDesignMenuOpen && !isMainMenuOpen) {
							graphics.drawImage(Images.hand, 2 + (cursorX * 5) + 4 + offsetDx, 7 + (cursorY * 10) + 4, Graphics.HCENTER | Graphics.TOP);
						}
						break;
					}
					// For even columns, the neighbours sit in the lower rows y-1 and y of the odd
					// columns.
					if (litRow == 1) {
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX + 1) * 5) + offsetDx, 7 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX - 1) * 5) + offsetDx, 7 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX + 1) * 5) + offsetDx, 7 + ((cursorY - 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX - 1) * 5) + offsetDx, 7 + ((cursorY - 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
					} else {
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX + 1) * 5) + offsetDx, 7 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX - 1) * 5) + offsetDx, 7 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX + 1) * 5) + offsetDx, 7 + ((cursorY - 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX - 1) * 5) + offsetDx, 7 + ((cursorY - 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
					}
					if (frame % 20 < 14 && !isDesignMenuOpen && !isMainMenuOpen) {
						graphics.drawImage(Images.hand, 2 + (cursorX * 5) + 4 + offsetDx, 2 + (cursorY * 10) + 4, Graphics.HCENTER | Graphics.TOP);
					}
					break;
				case 4:

					if (((cursorX + 1) % 2) == 0) {
						if (litRow == 1) {
							graphics.drawImage(Images.bulbsOn[currentColor], 2 + (cursorX * 5) + offsetDx, 7 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX + 1) * 5) + offsetDx, 2 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX - 1) * 5) + offsetDx, 2 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX + 2) * 5) + offsetDx, 7 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX - 2) * 5) + offsetDx, 7 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOn[currentColor], 2 + (cursorX * 5) + offsetDx, 7 + ((cursorY + 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOn[currentColor], 2 + (cursorX * 5) + offsetDx, 7 + ((cursorY - 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX + 1) * 5) + offsetDx, 2 + ((cursorY + 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX - 1) * 5) + offsetDx, 2 + ((cursorY + 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
						} else {
							graphics.drawImage(Images.bulbsOff[currentColor], 2 + (cursorX * 5) + offsetDx, 7 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX + 1) * 5) + offsetDx, 2 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX - 1) * 5) + offsetDx, 2 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX + 2) * 5) + offsetDx, 7 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX - 2) * 5) + offsetDx, 7 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOff[currentColor], 2 + (cursorX * 5) + offsetDx, 7 + ((cursorY + 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOff[currentColor], 2 + (cursorX * 5) + offsetDx, 7 + ((cursorY - 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX + 1) * 5) + offsetDx, 2 + ((cursorY + 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
							graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX - 1) * 5) + offsetDx, 2 + ((cursorY + 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
						}
						if (frame % 20 < 14 && !isDesignMenuOpen && !isMainMenuOpen) {
							graphics.drawImage(Images.hand, 2 + (cursorX * 5) + 4 + offsetDx, 7 + ((cursorY + 1) * 10) + 4, Graphics.HCENTER | Graphics.TOP);
						}
						break;
					}
					if (litRow == 1) {
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX + 2) * 5) + offsetDx, 2 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX - 2) * 5) + offsetDx, 2 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + ((cursorY + 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + ((cursorY - 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX + 1) * 5) + offsetDx, 7 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX - 1) * 5) + offsetDx, 7 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX + 1) * 5) + offsetDx, 7 + ((cursorY - 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOn[currentColor], 2 + ((cursorX - 1) * 5) + offsetDx, 7 + ((cursorY - 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
					} else {
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX + 2) * 5) + offsetDx, 2 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX - 2) * 5) + offsetDx, 2 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + ((cursorY + 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + (cursorX * 5) + offsetDx, 2 + ((cursorY - 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX + 1) * 5) + offsetDx, 7 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX - 1) * 5) + offsetDx, 7 + (cursorY * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX + 1) * 5) + offsetDx, 7 + ((cursorY - 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawImage(Images.bulbsOff[currentColor], 2 + ((cursorX - 1) * 5) + offsetDx, 7 + ((cursorY - 1) * 10), Graphics.HCENTER | Graphics.VCENTER);
					}
					if (frame % 20 < 14 && !isDesignMenuOpen && !isMainMenuOpen) {
						graphics.drawImage(Images.hand, 2 + (cursorX * 5) + 4 + offsetDx, 2 + ((cursorY + 1) * 10) + 4, Graphics.HCENTER | Graphics.TOP);
					}
					break;
			}
		}
		graphics.setClip(0, 0, 320, 240);
	}

	/**
	 * Starts an empty 60×26 grid and shows the plain grid background again.
	 */
	private void initGrid()
	{

		gridImage = Images.grid;
		grid = new int[60][26];
	}

	/**
	 * Drawn on every frame while showMessage is set. It shows a timed message, performs a save
	 * once its progress bar has run, or handles the result of a network request.
	 */
	private void drawStatusDialog(Graphics graphics)
	{
		graphics.setColor(0);
		graphics.fillRect(40, 90, 240, 100);
		graphics.setColor(0xFFE400);
		graphics.drawRect(39, 89, 241, 101);
		graphics.drawRect(38, 88, 243, 103);
		animTick++;
		// The save path runs only when no error message is pending and the name is unused, or the
		// save is an edit, submitted or save-again save.
		if (!nameMissing && !noDesignAvailable && (!isSameName || isEdit || isSubmitted || isSaveAgain)) {
			if (showMessage && !isRequesting) {

				// A save that needs a new slot is refused once 10 designs are stored, so
				// saveDesign never runs out of free slots.
				if (countSavedDesigns() >= 10 && !isEdit && !isSubmitted && !isSaveAgain) {
					Engine.font.setStyle(2);
					Engine.font.drawString(graphics, "NO MEMORY SPACE ON", 160, 115, Graphics.HCENTER | Graphics.VCENTER);
					Engine.font.drawString(graphics, "YOUR PHONE.PLEASE DELETE", 160, 125, Graphics.HCENTER | Graphics.VCENTER);
					Engine.font.drawString(graphics, "SOME OF YOUR OLD DESIGNS", 160, 135, Graphics.HCENTER | Graphics.VCENTER);
					Engine.font.drawString(graphics, "AND TRY AGAIN....", 160, 145, Graphics.HCENTER | Graphics.VCENTER);

					if (animTick > 25) {
						showMessage = false;
						animTick = 0;
					}
				} else {

					// After about 25 frames of progress, the dialog closes and saveDesign runs.
					// The orange marker steps through the 10 boxes as animTick % 10.
					if (animTick < 25) {
						Engine.font.setStyle(2);
						Engine.font.drawString(graphics, "SAVING....", 160, 110, Graphics.HCENTER | Graphics.VCENTER);
						for (int i = 0; i < 10; i++) {
							graphics.setColor(0xFFFFFF);
							graphics.drawRect((115 + i * 10), 131, 4, 10);
						}
						graphics.setColor(0xFF7F00);
						graphics.fillRect(116 + (animTick % 10) * 10, 132, 3, 9);
					} else {
						showMessage = false;
						animTick = 0;
						saveDesign();
					}
				}
			}
		}
		if (nameMissing) {
			Engine.font.setStyle(2);
			Engine.font.drawString(graphics, "PLEASE ENTER A", 160, 120, Graphics.HCENTER | Graphics.VCENTER);
			Engine.font.drawString(graphics, "DESIGN NAME FIRST....", 160, 140, Graphics.HCENTER | Graphics.VCENTER);
			if (animTick > 25) {
				nameMissing = false;
				showMessage = false;
				animTick = 0;
				System.out.println("isEdit=" + isEdit);
				System.out.println("issub=" + isSubmitted);
				System.out.println("isSaveAgain=" + isSaveAgain);
			}

		}
		if (noDesignAvailable) {
			Engine.font.setStyle(2);
			Engine.font.drawString(graphics, "NO DESIGN", 160, 120, Graphics.HCENTER | Graphics.VCENTER);
			Engine.font.drawString(graphics, "AVAIBLE....", 160, 140, Graphics.HCENTER | Graphics.VCENTER);

			if (animTick > 25) {
				noDesignAvailable = false;
				showMessage = false;
				animTick = 0;
			}
		}
		// A name clash shows this warning, and nothing is saved.
		if (isSameName && !isEdit && !isSubmitted && !isSaveAgain) {
			Engine.font.setStyle(2);
			Engine.font.drawString(graphics, "THIS NAME HAS", 160, 120, Graphics.HCENTER | Graphics.VCENTER);
			Engine.font.drawString(graphics, "BEEN USED....", 160, 140, Graphics.HCENTER | Graphics.VCENTER);

			if (animTick > 25) {
				noDesignAvailable = false;
				showMessage = false;
				animTick = 0;
				System.out.println("isEdit=" + isEdit);
				System.out.println("issub=" + isSubmitted);
				System.out.println("isSaveAgain=" + isSaveAgain);
				System.out.println("isSameName=" + isSameName);
			}
		}
		// Shows progress until DataLoader.loaded. On success it switches to the online list with
		// scroll state reset. On failure it shows the error and schedules one FailureReturnTask 3000 ms
		// later.
		if (isRequesting) {
			if (!DataLoader.loaded) {
				Engine.font.setStyle(2);
				if (isVoting) {
					Engine.font.drawString(graphics, "YOUR VOTE IS", 160, 120, Graphics.HCENTER | Graphics.VCENTER);
					Engine.font.drawString(graphics, "BEING SUBMITTED....", 160, 130, Graphics.HCENTER | Graphics.VCENTER);

				} else {
					Engine.font.drawString(graphics, "DOWNLOADING....", 160, 110, Graphics.HCENTER | Graphics.VCENTER);
				}
				for (int i = 0; i < 10; i++) {
					graphics.setColor(0xFFFFFF);
					graphics.drawRect((115 + i * 10), 141, 4, 10);
				}
				graphics.setColor(0xFF7F00);
				graphics.fillRect(116 + (animTick % 10) * 10, 142, 3, 9);
				// While loading, the dialog returns here, so isVoting stays set and the vote
				// wording remains until loading has finished.
				return;
			}
			if (loadSucceeded) {
				screenState = 3;
				isDesignMenuOpen = false;
				isMainMenuOpen = false;
				inEditor = false;
				remoteScrollY = 0;
				selectedRowY = 0;
				selectedIndex = 0;
				voteBarOffset = 0;
				isRequesting = false;
				showMessage = false;
				voteOpen = false;
			} else {
				Engine.font.setStyle(2);
				Engine.font.drawString(graphics, "CONNECTION FAILED,", 160, 120, Graphics.HCENTER | Graphics.VCENTER);
				Engine.font.drawString(graphics, "PLEASE TRY AGAIN....", 160, 140, Graphics.HCENTER | Graphics.VCENTER);
				// The null check means only one return task is scheduled, even though this message
				// is drawn on every frame.
				if (returnTimer == null) {
					returnTimer = new Timer();
					returnTimer.schedule(new FailureReturnTask(this), 3000L);
				}
			}
			if (isVoting) {

				isVoting = false;
			}
		}
	}

	/**
	 * Stores the current grid and name in a record slot, updates the ranks, and appends the name
	 * and slot to the lists. If fewer than 10 snapshots exist, it also keeps a copy of the grid in
	 * undoStack.
	 */
	public final void saveDesign() {
		if (undoStack.size() < 10) {
			int[][] snapshot = new int[60][26];
			for (int i = 0; i < grid.length; i++) {
				for (int j = 0; j < grid[0].length; j++) {
					snapshot[i][j] = grid[i][j];
				}
			}
			undoStack.addElement(snapshot);
		}
		int slot;
		// Edit, submitted and save-again saves overwrite editId; any other save takes the first
		// free slot and the newest rank.
		if (isEdit) {
			slot = editId;
			System.out.println("editID1=" + editId);
		} else if (isSubmitted) {
			slot = editId;
			System.out.println("editID2=" + editId);
		} else if (isSaveAgain) {
			slot = editId;
			System.out.println("editID3=" + editId);
		} else {
			slot = nextFreeSlot();
		}
		// a later save of this design (after a submit, say) goes to the same slot
		editId = slot;

		System.out.println("saveID=" + slot);
		// The name, board and rank array are all written to storage; the rank array must be
		// written after nextFreeSlot has set the new rank.
		ScoreSubmitForm.saveMapName(designName, slot);
		System.out.println("saveID=" + slot);
		ScoreSubmitForm.saveBoard(grid, slot);
		System.out.println("saveID=" + slot);
		ScoreSubmitForm.saveScores(savedInfo);
		System.out.println("saveID=" + slot);
		// savedGrids is not changed here; opening MY DESIGNS rebuilds all three Vectors from
		// storage.
		savedNames.addElement(designName);
		savedSlots.addElement(new Integer(slot));
		for (int i = 0; i < savedInfo.length; i++) {
			System.out.print(savedInfo[i] + ",");
		}
		System.out.println("data size=" + undoStack.size());
	}

	/**
	 * Starts the fetch for the current listMode and raises the progress dialog, which opens the
	 * list once loading has finished.
	 */
	private void remoteList()
	{
		switch (listMode) {
			case 0:
				new DataLoader("http://designscores.example/score/getscore.asp");
				isRequesting = true;
				showMessage = true;
				break;
			case 1:
				new DataLoader("http://designscores.example/score/getnew.asp");
				isRequesting = true;
				showMessage = true;
				break;
			case 2:
				System.out.println("url=http://designscores.example/score/getall.asp?name=" + Engine.userName.replace(' ', '_') + "&email=" + Engine.email.replace(' ', '_'));
				new DataLoader("http://designscores.example/score/getall.asp?name=" + Engine.userName.replace(' ', '_') + "&email=" + Engine.email.replace(' ', '_'));
				isRequesting = true;
				showMessage = true;
				break;
		}

	}

	/**
	 * Gives the first empty slot the rank max + 1 and returns its index, or -1 when all slots are
	 * in use. For example, with {2,0,1,…} slot 1 gets rank 3 and 1 is returned.
	 */
	private int nextFreeSlot()
	{
		int counter = maxValue(savedInfo) + 1;
		for (int i = 0; i < savedInfo.length; i++) {
			if (savedInfo[i] == 0) {
				savedInfo[i] = counter;
				return i;
			}
		}
		return -1;
	}

	/**
	 * Counts slots with a non-zero rank, i.e. stored designs, from 0 to 10.
	 */
	public final int countSavedDesigns() {
		int total = 0;
		for (int i = 0; i < savedInfo.length; i++) {
			if (savedInfo[i] != 0) {
				total++;
			}
		}
		return total;
	}

	/**
	 * Ends a cursor hold in the editor. If the key was released before holdTimer reached 10, it
	 * counts as a tap and moves one step, using the same stagger rules as held movement.
	 */
	public final void keyReleased(int key) {
		switch (key) {
			case Canvas.UP:
			case Canvas.KEY_NUM2://UP RELEASE
				if (inEditor && !isDesignMenuOpen && !isMainMenuOpen) {
					dySpeed = 0;
					if (holdTimer != 10 && !toolsVisible) {
						// Tap up: from an even column go to x + 1 and up one row, clamped at 0;
						// from an odd column go to x - 1.
						if (((cursorX + 1) % 2) != 0) {
							cursorX++;
							cursorY = cursorY > 0 ? cursorY - 1 : 0;
						} else {
							cursorX--;
						}
					}
					holdTimer = 0;
					return;
				}
				break;
			case Canvas.LEFT:
			case Canvas.KEY_NUM4://LEFT RELEASE
				if (inEditor && !isDesignMenuOpen && !isMainMenuOpen) {
					dxSpeed = 0;
					if (holdTimer != 10 && !toolsVisible) {
						// Tap left steps one column and stops at 0.
						cursorX = (cursorX > 0) ? cursorX - 1 : 0;
						return;
					}
					holdTimer = 0;
					return;
				}
				break;
			case Canvas.RIGHT:
			case Canvas.KEY_NUM6://RIGHT RELEASE
				if (inEditor && !isDesignMenuOpen && !isMainMenuOpen) {
					dxSpeed = 0;
					if (holdTimer != 10 && !toolsVisible) {
						// Tap right steps one column and stops at 59.
						cursorX = (cursorX < 59) ? cursorX + 1 : cursorX;
					}
					holdTimer = 0;
				}
				break;
			case Canvas.DOWN:
			case Canvas.KEY_NUM8://DOWN RELEASE
				if (inEditor && !isDesignMenuOpen && !isMainMenuOpen) {
					dySpeed = 0;
					if (holdTimer != 10 && !toolsVisible) {
						// Tap down: from an even column go to x + 1; from an odd column go to x -
						// 1 and down one row, clamped at 25.
						if (((cursorX + 1) % 2) != 0) {
							cursorX++;
						} else {
							cursorX--;
							cursorY = (cursorY < 25) ? cursorY + 1 : cursorY;
						}
					}
					holdTimer = 0;
					return;
				}
				break;
		}
	}

	/**
	 * Clears the drawing and restores the plain background; names, flags and saved data are kept.
	 */
	public final void reset() {
		initGrid();
	}
}
