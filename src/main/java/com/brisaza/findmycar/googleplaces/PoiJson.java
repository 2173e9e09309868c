package com.brisaza.findmycar.googleplaces;

import java.util.List;

/**
 * The parts of a Places nearby-search answer that are read, for Gson.
 */
public class PoiJson {

	public static class Result {
		private List<ResultPoi> results;

		public List<ResultPoi> getResults() {
			return results;
		}
	}

	public static class ResultPoi {
		private String name;
		private String formatted_address;

		public String getName() {
			return name;
		}

		public String getFormatted_address() {
			return formatted_address;
		}
	}
}
