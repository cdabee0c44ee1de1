/*
 * Loads timed lyric phrases from the passage's lyric.txt. On each draw it shows the first phrase
 * whose interval holds the current time, as white text with a black outline at a scaled position.
 * load must run before draw, since draw iterates the phrase list directly. load2 fills a fixed
 * list instead of reading the file.
 */
package com.obmebex.song.animation;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.obmebex.babyutil.AssetHelper;
import com.obmebex.babyutil.DisplayHelper;
import com.obmebex.song.Setting;
import com.obmebex.song.passage.Passage;

import java.util.ArrayList;
import java.util.List;

public class Lyric implements DrawableObject {
    
    /**
     * Kept in file order; draw shows only the first phrase that matches.
     */
    List<LyricPhrase>phrases;
    int mIndex;
    
    private Passage mPassage;
    private int mTextSize;
    private int mX, mY;
    
    public Lyric(Passage passage, int textSize, int x, int y) {
        this.mPassage = passage;
        this.mTextSize = textSize;
        this.mX = x;
        this.mY = y;
    }

    @Override
    public void draw(Canvas canvas, long timePassed, int tick) {
        for (LyricPhrase phrase : phrases) {
            // Both bounds are exclusive. Example: for phrases 0–3450 and 3450–6250, a time of
            // exactly 3450 shows neither phrase.
            if (phrase.start < timePassed && phrase.end > timePassed) {

                TextPaint textPaint = new TextPaint();
                textPaint.setTypeface(Setting.TYPE_FACE_EN_COMIC);
                // The text size is scaled by the aspect-ratio factor.
                textPaint.setTextSize(mTextSize * DisplayHelper.getAspectRatioScale(canvas));
                textPaint.setTextAlign(Paint.Align.CENTER);

                // The layout is as wide as the canvas, and it breaks lines at the newlines inside
                // the phrase text.
                StaticLayout textLayout = new StaticLayout(phrase.text, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                // save and restore keep the translation local to this phrase.
                canvas.save();

                canvas.translate(mX * DisplayHelper.getHorizontalScale(canvas), 
                                 mY * DisplayHelper.getVerticalScale(canvas));

                textPaint.setColor(Color.WHITE);
                
                textLayout.draw(canvas);
                
                // The outline is drawn second, so it sits on top of the white fill.
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setStrokeWidth(2);
                textPaint.setColor(Color.BLACK);
                textLayout.draw(canvas);
                
                canvas.restore();

                // Stops at the first match, so at most one phrase is drawn.
                break;
            }
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void load() {
        phrases = new ArrayList<LyricPhrase>();
        String fileName = "data/" + mPassage.getSong().getName() + "/" + mPassage.getName() + "/lyric.txt";
        String content = AssetHelper.getString(fileName);
        // If there is no content, the list stays empty and draw shows nothing.
        if (content != null) {
            // Each line is "start;end;text". Example: "0;3450;The wheels\nGo round" gives start 0,
            // end 3450 and the text "THE WHEELS" and "GO ROUND" on two lines. Text after a further
            // ';' is dropped. A line with a non-numeric time or fewer than three fields throws.
            String[] lines = content.split("\\n");
            for (String s : lines) {
                String[] tokens = s.split(";");
                int start = Integer.parseInt(tokens[0]);
                int end = Integer.parseInt(tokens[1]);
                if (end == -1) {
                    // An end of -1 keeps the phrase showing with no end time.
                    end = Integer.MAX_VALUE;
                }
                String text = tokens[2].replace("\\n", "\n").trim().toUpperCase();
                LyricPhrase phrase = new LyricPhrase(start, end, text);
                phrases.add(phrase);
            }
        }
    }
    
    /**
     * Fills a built-in phrase list; unlike load, it keeps the text's original case.
     */
    public void load2() {
        phrases = new ArrayList<LyricPhrase>();
        phrases.add(new LyricPhrase(0, 3450, "The wheels on the bus \ngo round and round"));
        phrases.add(new LyricPhrase(3450, 6250, "Round and round \nround and round"));
        phrases.add(new LyricPhrase(6250, 9700, "The wheels on the bus \ngo round and round"));
        phrases.add(new LyricPhrase(9700, 12900, "All through the town"));
        phrases.add(new LyricPhrase(12900, Integer.MAX_VALUE, "All through the town"));
    }

    @Override
    public void unload() {
    }
    
    /**
     * One lyric line, with start and end in the same units as timePassed.
     */
    class LyricPhrase {
        int start;
        int end;
        String text;
        LyricPhrase (int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

}
