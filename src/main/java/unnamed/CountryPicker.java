/*
 * Shows a full-screen picker in which the user chooses a country by its first letter and then by
 * name, and stores the choice in Engine.country. The row picks a letter and so a row of countries;
 * the column picks a name within that row. keyPressed only changes row and column, or confirms the
 * choice. The screen is redrawn by the thread from startThread, which repaints every 100 ms, so a
 * key press shows up on the next frame.
 */
package unnamed;

import engine.Engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class CountryPicker extends Canvas implements Runnable, Callback {
   private Engine engine;

   private String[] alphabet = { "a", "b", "c", "d", "e", "f", "g", "h", "i",
         "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w",
         "x", "y", "z" };
   /**
    * Row i holds the names for alphabet[i], so there are 26 rows, and every row ends with "other".
    * No row is ever empty, so column 0 is always valid.
    */
   private String[][] countries;
   /**
    * Ranges from 0 to 25; column is an index into countries[row] and is reset to 0 whenever the
    * row changes.
    */
   private int row;
   private int column;
   private Thread thread;

   public CountryPicker() {
      engine = Engine.instance;
      setFullScreenMode(true);
      Display.getDisplay(engine).setCurrent(this);
      countries = new String[][] { 
            { "Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other" },
            { "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other" },
            { "Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other" },
            { "Denmark", "other" },
            { "Ecuador", "Egypt", "Estonia", "Ethiopia", "other" },
            { "Finland", "France", "other" },
            { "Germany", "Ghana", "Greece", "other" },
            { "Hong Kong", "Hungary", "other" },
            { "India", "Indonesia", "Iran", "Ireland", "Israe", "Italy", "other" },
            { "Jamaica", "Japan", "Jordan", "other" },
            { "Kazakhstan", "Kenya", "Kuwait", "other" },
            { "Latvia", "Lebanon", "Libya", "Lithuania", "other" },
            { "Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other" },
            { "Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other" },
            { "Oman", "other" },
            { "Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other" },
            { "Qatar", "other" },
            { "Romania", "Russia", "other" },
            { "Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other" },
            { "Taiwan", "Tanzania", "Thailand", "Turkey", "other" },
            { "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other" },
            { "Venezuela", "Vietnam", "other" },
            { "other" },
            { "other" },
            { "Yemen", "other" },
            { "Zambia", "Zimbabwe", "other" } };
   }

   protected final void keyPressed(int keyCode) {
      switch (keyCode) {
      case -6:
      case -5:
      case Canvas.KEY_STAR:
      case Canvas.KEY_NUM5: {
         // Confirming swaps the details form's select command for its confirm command and fills in
         // the summary text before the form is shown.
         Engine.country = countries[row][column];
         engine.detailsForm.reset();
         engine.detailsForm.removeCommand(engine.detailsForm.selectCommand);
         engine.detailsForm.addCommand(engine.detailsForm.confirmCommand);
         engine.detailsForm.append("Name:" + Engine.userName + "\nEmail: " + Engine.email + "\nCountry:" + Engine.country);
         Engine.display.setCurrent(Engine.instance.detailsForm);
         return;
      }
      // The right soft key and # are swallowed here, so they do nothing on this screen.
      case -7:
      case Canvas.KEY_POUND:
         return;
      case -1:
      case Canvas.KEY_NUM2:
         // Wraps to the last entry: at column 0 in the A row, which has 7 names, this gives 0 + 7
         // - 1 = 6, which is "other".
         column = column <= 0 ? column + countries[row].length - 1
               : column - 1;
         return;
      case -2:
      case Canvas.KEY_NUM8:
         column = column >= countries[row].length - 1 ? 0 : column + 1;
         return;
      case -3:
      case Canvas.KEY_NUM4:
         // Row 0 ('a') wraps to 25 ('z'), matching the 25 used for the forward wrap.
         row = row <= 0 ? row + 25 : row - 1;
         // A new row may be shorter; keeping column 11 from the S row would overrun the T row,
         // which has 5 entries.
         column = 0;
         return;
      case -4:
      case Canvas.KEY_NUM6:
         row = row >= 25 ? 0 : row + 1;
         column = 0;
         return;
      case Canvas.KEY_NUM0:
      }
   }

   protected final void paint(Graphics g) {

      // The screen size is fixed at 320 by 240 here rather than read from the canvas.
      g.setClip(0, 0, 320, 240);
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, 320, 240);

      ScrollArrows.drawText(g, "select your country", 160, 10, Graphics.LEFT | Graphics.TOP, 0,
            ScrollArrows.selectedStyle);
      ScrollArrows.drawText(g, "{", 10, 30, Graphics.LEFT | Graphics.TOP, 0, ScrollArrows.selectedStyle);
      ScrollArrows.drawText(g, "}", 311, 30, Graphics.LEFT | Graphics.TOP, 0, ScrollArrows.selectedStyle);
      // the letter bar shows 15 letters and scrolls once the row passes the 15th
      for (int f = 0; f < 15; f++) {
         // For rows 0 to 14 the bar shows a to o with the current row highlighted. Past that, the
         // window shifts by row - 14 so the chosen letter sits in the last slot. At row 20 the bar
         // runs from alphabet[6] 'g' to alphabet[20] 'u'. At row 25 the last index is 14 + 11 =
         // 25, still in range.
         if (row < 15) {
            if (f == row) {
               ScrollArrows
                     .drawText(g, alphabet[f], 48 + f * 10, 30, Graphics.LEFT | Graphics.TOP, 0, ScrollArrows.selectedStyle);
            } else {
               ScrollArrows
                     .drawText(g, alphabet[f], 48 + f * 10, 30, Graphics.LEFT | Graphics.TOP, 0, ScrollArrows.normalStyle);
            }
         } else {
            if (f == 14) {
               ScrollArrows.drawText(g, alphabet[f + (row - 14)], 48 + f * 10, 30, Graphics.LEFT | Graphics.TOP,
                     0, ScrollArrows.selectedStyle);
            } else {
               ScrollArrows.drawText(g, alphabet[f + (row - 14)], 48 + f * 10, 30, Graphics.LEFT | Graphics.TOP,
                     0, ScrollArrows.normalStyle);
            }
         }
      }
      // The names stack 10 pixels apart from y = 50; the longest row, S with 12 entries, ends at y
      // = 160.
      for (int f = 0; f < countries[row].length; f++) {
         if (f == column) {
            ScrollArrows.drawText(g, countries[row][f], 160, 50 + f * 10, Graphics.LEFT | Graphics.TOP, 0,
                  ScrollArrows.selectedStyle);
         } else {
            ScrollArrows.drawText(g, countries[row][f], 160, 50 + f * 10, Graphics.LEFT | Graphics.TOP, 0,
                  ScrollArrows.normalStyle);
         }
      }
   }

   /**
    * Each call starts another repaint thread.
    */
   public final void startThread() {
      thread = new Thread(this);
      thread.start();
   }

   /**
    * The loop has no exit, so it repaints as long as the thread lives; an interrupt is only
    * printed, and the loop goes on.
    */
   public final void run() {

      while (true) {
         try {
            repaint();
            Thread.sleep(100);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

      }

   }

}
