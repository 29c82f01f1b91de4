/*
 * Holds the 16 cards read from cards.json and deals them one at a time in random order. shuffle
 * resets each card and refills a stack of indices, card pops the next index, and hasCards reports
 * whether any remain.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;

import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

public class CardsDeck {
    public static final int CARDS_AMOUNT = 16;

    private Stack<Integer> mCardNums;
    private Card[] cards;
    private Random mRandomizer;

    /**
     * Json fills the private cards field from the file after the no-arg constructor has created
     * the stack and randomizer.
     */
    public static CardsDeck loadCards() {
        String cardsJson = Gdx.files.internal("cards.json").readString();
        Json json = new Json();
        return json.fromJson(CardsDeck.class, cardsJson);
    }

    public CardsDeck() {
        mCardNums = new Stack<Integer>();
        mRandomizer = new Random();
    }

    /**
     * Valid only after shuffle and while hasCards is true; an empty Stack throws
     * EmptyStackException.
     */
    public Card card() {
        return cards[mCardNums.pop()];
    }

    public boolean hasCards() {
        return mCardNums.size() > 0;
    }

    public void shuffle() {
        ArrayList<Integer> nums = new ArrayList<Integer>(CARDS_AMOUNT);
        for (int i = 0; i < CARDS_AMOUNT; i++) {
            nums.add(i);
            cards[i].reset();
        }
        mCardNums.clear();
        // Each step picks one of the i indices still left, so every order of the 16 cards is
        // equally likely.
        for (int i = nums.size(); i > 0; i--) {
            int randpos = mRandomizer.nextInt(i);
            mCardNums.push(nums.remove(randpos));
        }
    }
}
