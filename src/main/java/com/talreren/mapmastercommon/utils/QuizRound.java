/*
 * Holds the settings and running state of one quiz round. The constructor first picks pins, a
 * distance limit and a start Spot from the type string, then sets the time limit and timed flag
 * from the difficulty. The per-type values must come first because difficulty subtracts from the
 * distance limit already set. After construction only hits, pins and the high-score flag change.
 */
package com.talreren.mapmastercommon.utils;

//which category is currently being played and the settings associated with it
public class QuizRound {

    private String type;
    private int difficulty;
    /**
     * Built through the two-argument Spot constructor, so the coordinates are rounded to four
     * decimal places.
     */
    private Spot startSpot;
    private int hits = 0;

    private int pins = 0;
    private int distanceLimit = 0;
    private int timeLimit = 0;
    private boolean timed = true;
    private boolean newHighScore = false;

    /**
     * type must be non-null because type.equals is called on it first. An unlisted difficulty such
     * as 3 leaves timeLimit at 0, timed true and the distance limit unchanged.
     */
    public QuizRound(String type, int difficulty){
        this.difficulty = difficulty;
        this.type = type;

        //for each level determine the number of pins, distance limit and starting location
        if(type.equals("asia_capital")){
            pins = 8;
            distanceLimit = 800000;
            startSpot = new Spot(34.5971, 76.2891);

        } else if(type.equals("northamerica_state_capital")){
            pins = 8;
            distanceLimit = 600000;
            startSpot = new Spot(38.8226, -100.5469);

        } else if(type.equals("americas_capital")){
            pins = 8;
            distanceLimit = 600000;
            startSpot = new Spot(15.7643, -79.7357);

        } else if(type.equals("oceania_capital")){
            pins = 5;
            distanceLimit = 600000;
            startSpot = new Spot(-9.6225, 133.418);

        } else if(type.equals("africa_capital")){
            pins = 10;
            distanceLimit = 800000;
            startSpot = new Spot(12.5546, 17.754);

        } else if(type.equals("global_famousspot")){
            pins = 8;
            distanceLimit = 600000;
            startSpot = new Spot(0, 0);

        } else if(type.equals("europe_capital")){
            pins = 6;
            distanceLimit = 600000;
            startSpot = new Spot(55.6666, 13.35);

        } else if(type.equals("northamerica_largecity")){
            pins = 8;
            distanceLimit = 600000;
            startSpot = new Spot(38.8226, -100.5469);

        } else if(type.equals("global_mountain")){
            pins = 5;
            distanceLimit = 600000;
            startSpot = new Spot(0, 0);

        }

        else{
            // Any unlisted type gets 6 pins, a 600000 limit and start (0, 0).
            pins = 6;
            distanceLimit = 600000;
            startSpot = new Spot(0, 0);
        }

        //difficulty 0 = easy, 1 = medium, 2 = hard
        if(difficulty == 0) {
            timeLimit = 25000;
            timed = true;

        } else if(difficulty == 1){
            timeLimit = 20000;
            timed = true;
            // Medium and hard cut the per-type limit: asia_capital drops from 800000 to 600000 on
            // medium and to 400000 on hard, and a 600000 type falls to 200000 on hard.
            distanceLimit -= 200000;

        } else if (difficulty == 2){
            timeLimit = 15000;
            // Hard still stores a 15000 time limit but marks the round untimed, so isTimed returns
            // false.
            timed = false;
            distanceLimit -= 400000;
        }
    }

    /**
     * Hits only ever go up; nothing here resets them.
     */
    public void recordHit(){
        hits++;
    }

    public String getType() {
        return type;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public Spot getStartSpot() {
        return startSpot;
    }

    public int getHits() {
        return hits;
    }

    public int getPins() {
        return pins;
    }

    /**
     * There is no lower bound, so repeated calls can take the pins below 0.
     */
    public void decrementPins() {
        pins--;
    }

    public int getDistanceLimit() {
        return distanceLimit;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public boolean isNewHighScore() {
        return newHighScore;
    }

    public void setNewHighScore(boolean newHighScore) {
        this.newHighScore = newHighScore;
    }

    public boolean isTimed() {
        return timed;
    }
}
