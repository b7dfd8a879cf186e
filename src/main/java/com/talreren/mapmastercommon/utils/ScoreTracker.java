/*
 * Keeps one player's score across answers. Each of addScore, addDistanceScore and addTimeScore
 * stores the latest points, bonus and category. It then adds points plus bonus to the total and
 * bumps the counter for that category. The points, bonus and category getters therefore describe
 * only the most recent answer. compareTo orders trackers by descending total.
 */
package com.talreren.mapmastercommon.utils;

import android.util.SparseIntArray;

public class ScoreTracker implements Comparable<ScoreTracker>{

	private int pinImageId, index, bonus, distance, totalScore, points, category;
	private String name;
	private Spot spot;
    /**
     * Keys 0 to 2 count the answers in each category; key 3 holds the length of the current run of
     * consecutive category 2 answers.
     */
    private SparseIntArray categoryCounts = new SparseIntArray();

	//constructor
	public ScoreTracker(String name, int index, int pinImageId){
		totalScore = 0;
		this.name = name;
		this.index = index;
		this.pinImageId = pinImageId;

        categoryCounts.put(0, 0);
        categoryCounts.put(1, 0);
        categoryCounts.put(2, 0);
        categoryCounts.put(3, 0);
	}

    private void resetTopResultRun(){
        categoryCounts.put(3, 0);
    }

    /**
     * This reads category before the caller overwrites it, so it sees the previous answer. After
     * categories 2, 2, 1, 2, key 3 reads 1, 2, 0, 1. The first answer follows category 0, the
     * field's default.
     */
    private void bumpTopResultRun() {
        if(category == 2){
            categoryCounts.put(3, (categoryCounts.get(3) + 1));
        } else {
            categoryCounts.put(3, 1);
        }
    }

    private void incrementCategoryCount(){
        categoryCounts.put(category, (categoryCounts.get(category) + 1));
    }

    public int getPinImageId() {
        return pinImageId;
    }

	public int getCategoryCount(int category){
		return categoryCounts.get(category);
	}
	
	public int getTotalScore(){
		return totalScore;
	}
	
	public void setDistance(int newDistance){
		distance = newDistance;
	}
	
	public void setSpot(Spot spot){
		this.spot = spot;
	}

    public void addScore(int newPoints){
        points = newPoints;
        bonus = 0;

        // Example: 750 points falls in category 1, so the total rises by 800.
        if(points >= 800){
            bumpTopResultRun();
            category = 2;
            bonus = 100;
        } else if(points >= 700){
            category = 1;
            bonus = 50;
            resetTopResultRun();
        } else {
            category = 0;
            resetTopResultRun();
        }

        totalScore += (points + bonus);
        incrementCategoryCount();
    }

    //calculate distance points, categories and bonus values
    public int addDistanceScore(int distanceMeters, int limitMeters) {
        // Each distance is cut to whole kilometres first: 20500 m within a 45900 m limit gives
        // 45 - 20 = 25.
        points = (limitMeters/1000) - (distanceMeters/1000);
        bonus = 0;

        // A distance beyond the limit scores 0 rather than a negative number, but still counts in
        // a category.
        if(points < 0)
            points = 0;

        // The category depends on the distance alone. At 20 km or less the bonus equals the
        // points, doubling them.
        if(distanceMeters/1000 <= 20){
            // Truncation makes 20999 m count as 20 km. A 15000 m distance against a 400000 m limit
            // scores 385 plus a 385 bonus.
            bumpTopResultRun();
            category = 2;
            bonus = points;

        } else if(distanceMeters/1000 <= 100){
            category = 1;
            // A fixed bonus that can exceed the points: 60000 m against a 100000 m limit gives 40
            // plus 100.
            bonus = 100;
            resetTopResultRun();

        } else {
            category = 0;
            resetTopResultRun();
        }

        totalScore += (points + bonus);
        incrementCategoryCount();
        return points;
    }

    public void addTimeScore(int newPoints){
        points = newPoints;
        bonus = 0;

        if(newPoints >= 1800){
            bumpTopResultRun();
            category = 2;
            bonus = 100;

        } else if(newPoints >= 1700){
            category = 1;
            bonus = 50;
            resetTopResultRun();

        } else {
            category = 0;
            resetTopResultRun();
        }

        totalScore += (points + bonus);
        incrementCategoryCount();
	}

	@Override
	public int compareTo(ScoreTracker other) {
		// Higher totals sort first, and equal totals compare as 0, so a stable sort such as
		// Collections.sort keeps tied trackers in their given order.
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

	public int getDistance() {
		return distance;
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
