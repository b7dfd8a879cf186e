package com.talreren.mapmastercommon.utils;

import android.util.SparseIntArray;

/**
 * Holds a player's running total plus the points, bonus and category of the latest result. Sorting
 * puts the highest totalScore first.
 */
public class ScoreTracker implements Comparable<ScoreTracker>{

	private int round, index, bonus, placement, totalScore, points, category;
	private String name;
	private Spot spot;
    /**
     * Keys 0 to 2 count results per category. Key 3 is the current run of consecutive category-2
     * results.
     */
    private SparseIntArray categoryCounts = new SparseIntArray();

	//constructor
	public ScoreTracker(String name, int index, int round){
		totalScore = 0;
		this.name = name;
		this.index = index;
		this.round = round;

        categoryCounts.put(0, 0);
        categoryCounts.put(1, 0);
        categoryCounts.put(2, 0);
        categoryCounts.put(3, 0);
	}

    private void resetCounterThree(){
        categoryCounts.put(3, 0);
    }

    /**
     * Reads the previous category, so it must run before category = 2 is assigned. Results 850,
     * 900, 650 leave the run at 1, then 2, then 0.
     */
    private void bumpCounterThree() {
        if(category == 2){
            categoryCounts.put(3, (categoryCounts.get(3) + 1));
        } else {
            categoryCounts.put(3, 1);
        }
    }

    private void incrementCategoryCount(){
        categoryCounts.put(category, (categoryCounts.get(category) + 1));
    }

    public int getRound() {
        return round;
    }

	public int getCategoryCount(int category){
		return categoryCounts.get(category);
	}
	
	public int getTotalScore(){
		return totalScore;
	}
	
	public void setPlacement(int newPlacement){
		placement = newPlacement;
	}
	
	public void setSpot(Spot spot){
		this.spot = spot;
	}

    public void addScore(int newPoints){
        points = newPoints;
        bonus = 0;

        // Example: 750 is category 1 and adds 800 to totalScore.
        if(points >= 800){
            bumpCounterThree();
            category = 2;
            bonus = 100;
        } else if(points >= 700){
            category = 1;
            bonus = 50;
            resetCounterThree();
        } else {
            category = 0;
            resetCounterThree();
        }

        totalScore += (points + bonus);
        incrementCategoryCount();
    }

    //calculate time point differences, categories and bonus values
    public int addTimeScore(int prevTime, int currentTime) {
        // Each time is cut to whole seconds first: prev 20500 and current 45900 give 45 - 20 = 25.
        points = (currentTime/1000) - (prevTime/1000);
        bonus = 0;

        if(points < 0)
            points = 0;

        // The category depends on prevTime alone. At 20 seconds or less the bonus equals the
        // points, doubling them.
        if(prevTime/1000 <= 20){
            bumpCounterThree();
            category = 2;
            bonus = points;

        } else if(prevTime/1000 <= 100){
            category = 1;
            bonus = 100;
            resetCounterThree();

        } else {
            category = 0;
            resetCounterThree();
        }

        totalScore += (points + bonus);
        incrementCategoryCount();
        // Returns the points without the bonus.
        return points;
    }

    public void addDistanceScore(int newPoints){
        points = newPoints;
        bonus = 0;

        if(newPoints >= 1800){
            bumpCounterThree();
            category = 2;
            bonus = 100;

        } else if(newPoints >= 1700){
            category = 1;
            bonus = 50;
            resetCounterThree();

        } else {
            category = 0;
            resetCounterThree();
        }

        totalScore += (points + bonus);
        incrementCategoryCount();
	}

	@Override
	public int compareTo(ScoreTracker other) {
		if(totalScore > other.totalScore){
			return -1;
		} else if(totalScore < other.totalScore){
			return 1;
		}
		
		return 0;
	}

	public int getBonus() {
		return bonus;
	}

	public int getPlacement() {
		return placement;
	}

	public int getPoints() {
		return points;
	}

	public int getPointsWithBonus() {
		return (points + bonus);
	}

	public int getCategory() {
		return category;
	}

	public Spot getSpot() {
		return spot;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}
}
