/*
 * Holds a post's five mood counts and the user's own mood as plain fields with getters and
 * setters. Nothing here keeps the counts in step with user_mood or checks their range.
 */
package ir.velvotia.banifilm.model;

/**
 * The mood counts of a post and the user's own mood.
 */
public class MoodModel {

    private int angry;
    private int sad;
    private int shocked;
    private int happy;
    private int bored;
    /**
     * Any string is accepted; the class does not tie it to one of the five count fields.
     */
    private String user_mood;

    public int getAngry() {
        return angry;
    }

    public void setAngry(int angry) {
        this.angry = angry;
    }

    public int getSad() {
        return sad;
    }

    public void setSad(int sad) {
        this.sad = sad;
    }

    public int getShocked() {
        return shocked;
    }

    public void setShocked(int shocked) {
        this.shocked = shocked;
    }

    public int getHappy() {
        return happy;
    }

    public void setHappy(int happy) {
        this.happy = happy;
    }

    public int getBored() {
        return bored;
    }

    public void setBored(int bored) {
        this.bored = bored;
    }

    public String getUser_mood() {
        return user_mood;
    }

    public void setUser_mood(String user_mood) {
        this.user_mood = user_mood;
    }
}
