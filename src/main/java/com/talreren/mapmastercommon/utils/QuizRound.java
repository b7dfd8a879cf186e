package com.talreren.mapmastercommon.utils;

//which category is currently being played and the settings associated with it
public class QuizRound {

    private String type;
    private int difficulty;
    private Spot target;
    private int attempts = 0;

    private int zoomLevel = 0;
    private int distanceLimit = 0;
    private int timeLimit = 0;
    private boolean timed = true;
    private boolean flagged = false;

    /**
     * type must be non-null. A difficulty outside 0 to 2 leaves timeLimit at 0, timed true and the
     * base distance limit.
     */
    public QuizRound(String type, int difficulty){
        this.difficulty = difficulty;
        this.type = type;

        //for each level determine default map zoom, distance limit and starting location
        if(type.equals("asia_capital")){
            // These starting centers match SpotLocator.spotLocationFor for the same type, so
            // change both together.
            zoomLevel = 8;
            distanceLimit = 800000;
            target = new Spot(34.5971, 76.2891);

        } else if(type.equals("northamerica_state_capital")){
            zoomLevel = 8;
            distanceLimit = 600000;
            target = new Spot(38.8226, -100.5469);

        } else if(type.equals("americas_capital")){
            zoomLevel = 8;
            distanceLimit = 600000;
            target = new Spot(15.7643, -79.7357);

        } else if(type.equals("oceania_capital")){
            zoomLevel = 5;
            distanceLimit = 600000;
            target = new Spot(-9.6225, 133.418);

        } else if(type.equals("africa_capital")){
            zoomLevel = 10;
            distanceLimit = 800000;
            target = new Spot(12.5546, 17.754);

        } else if(type.equals("global_famousspot")){
            zoomLevel = 8;
            distanceLimit = 600000;
            target = new Spot(0, 0);

        } else if(type.equals("europe_capital")){
            zoomLevel = 6;
            distanceLimit = 600000;
            target = new Spot(55.6666, 13.35);

        } else if(type.equals("northamerica_largecity")){
            zoomLevel = 8;
            distanceLimit = 600000;
            target = new Spot(38.8226, -100.5469);

        } else if(type.equals("global_mountain")){
            zoomLevel = 5;
            distanceLimit = 600000;
            target = new Spot(0, 0);

        }

        else{
            // Any unlisted type gets zoom 6, a 600000 limit and target (0, 0).
            zoomLevel = 6;
            distanceLimit = 600000;
            target = new Spot(0, 0);
        }

        //difficulty 0 = easy, 1 = medium, 2 = hard
        if(difficulty == 0) {
            timeLimit = 25000;
            timed = true;

        } else if(difficulty == 1){
            timeLimit = 20000;
            timed = true;
            // Reductions apply to the type's base limit: asia_capital's 800000 becomes 600000 on
            // medium and 400000 on hard.
            distanceLimit -= 200000;

        } else if (difficulty == 2){
            timeLimit = 15000;
            // Hard keeps a 15000 time limit but reports the round as untimed through isTimed.
            timed = false;
            distanceLimit -= 400000;
        }
    }

    public void recordAttempt(){
        attempts++;
    }

    public String getType() {
        return type;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public Spot getTarget() {
        return target;
    }

    public int getAttempts() {
        return attempts;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * There is no lower bound, so repeated calls can take the zoom level below 0.
     */
    public void decrementZoomLevel() {
        zoomLevel--;
    }

    public int getDistanceLimit() {
        return distanceLimit;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isTimed() {
        return timed;
    }
}
