/*
 * AboutDialog with the stats title and a four-line text of totals. The totals are read once,
 * through a new StatsManager, when the dialog is built.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.utils.I18NBundle;

/**
 * The totals that StatsManager keeps, in an AboutDialog-like window.
 */
public class StatsDialog extends AboutDialog {

	public StatsDialog(GameAssets assets) {
		super(assets, assets.i18n.get("stats_title.key"), statsText(assets.i18n, new StatsManager()));
	}

	private static String statsText(I18NBundle i18n, StatsManager stats) {
		// Gives lines such as "games: 12" followed by the lost, found and best-score lines, each
		// label coming from the bundle.
		return i18n.get("stats_games.key") + ": " + stats.totalGames() + "\n"
				+ i18n.get("stats_lost.key") + ": " + stats.lostGames() + "\n"
				+ i18n.get("stats_found.key") + ": " + stats.foundGames() + "\n"
				+ i18n.get("stats_best.key") + ": " + stats.bestScore();
	}
}
