/*
 * Two plain mutable ints that default to zero. Whoever fills them must set both before any scoring
 * uses them.
 */
package preferences;

/**
 * The scoring thresholds of a practice session, read from the settings by FlashcardActivity. A word
 * practised fewer than minPractices times counts as new; a wrong answer after that sets its bad
 * points to penaltyPoints.
 */
public final class ScoringThresholds {
	public int penaltyPoints;
	public int minPractices;
}
