/*
 * Builds a screen that lists the vocabulary files of one book as checkboxes, grouped under
 * headings, and hands the chosen files to an import handler. onCreate reads a book string id from
 * the launching intent, builds that book's DownloadGroup array in a long if/else chain, then walks
 * the groups to add a heading, a check-all button and one checkbox per file. Each checkbox gets a
 * unique integer tag that maps to its DownloadFile in filesByTag, and checkBoxes keeps them in
 * creation order. That order is also the index order of the boolean array saved in
 * onSaveInstanceState and read back in the next onCreate. A running ImportBookVocabularyTask is
 * handed across configuration changes: onRetainNonConfigurationInstance drops its progress dialog,
 * and the next onCreate reattaches it to the new activity.
 */
package cz.prirato.android.easyChinese.gui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cz.prirato.android.easyChinese.R;

import common.ImportHost;

import java.util.ArrayList;
import java.util.HashMap;

import app.flashcards.ImportBookVocabularyTask;

import app.dictionary.model.DownloadGroup;
import app.dictionary.model.DownloadFile;

/**
 * Serves as both the activity and the click listener for every check-all button, which it tells
 * apart by view id. The import button gets a separate listener.
 */
public class ImportBookVocabularyActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Maps each checkbox tag to the file it stands for. Tags come from cbTagCounter in onCreate,
	 * so each one is unique within one activity instance.
	 */
	public final HashMap<Integer, DownloadFile> filesByTag = new HashMap<>();
	/**
	 * Holds the checkboxes in creation order: group by group, and file by file within each group.
	 * onSaveInstanceState and the restore step in onCreate both rely on this order.
	 */
	public final ArrayList<CheckBox> checkBoxes = new ArrayList<>();
	/**
	 * Set by a book branch before the build loop runs. When true, each group's files are laid out
	 * as table rows with a description column; otherwise they are plain checkboxes.
	 */
	public boolean showDescriptions = false;
	/**
	 * Filled by exactly one branch of the book chain in onCreate. Each slot's group id must match
	 * its index, as the note in onClick explains.
	 */
	public DownloadGroup[] groups;
	/**
	 * Non-null only when a previous instance of this activity returned a task from
	 * onRetainNonConfigurationInstance. This class never creates one itself.
	 */
	public ImportBookVocabularyTask task;
	public String bookTitle;
	
	@Override
	public void onClick(View view) {
		// Check-all buttons get ids 0 to groups.length-1 in onCreate. No other view registers this
		// listener, so the id is always a group index.
		int groupId = view.getId();
		for (CheckBox checkBox : checkBoxes) {
			// Every checkbox was tagged with an Integer in onCreate, so this cast and unboxing
			// hold for every entry in checkBoxes.
			int tag = (Integer)checkBox.getTag();
			// Never null here: each checkbox's tag is put into filesByTag in the same step that
			// adds the checkbox to the list.
			DownloadFile df = filesByTag.get(tag);
			// The check-all buttons use the group's index in groups as their view id. This test
			// picks the right files only while each group's id equals its slot in groups.
			// Every branch of onCreate passes 0, 1, 2, ... as the first DownloadGroup argument in
			// slot order, so keep that pattern when adding a group or reordering groups.
			if (df.group.id == groupId)
				checkBox.setChecked(true);
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Runs before the layout is inflated, so the views built below use the chosen theme and
		// locale.
		SettingsActivity.applyThemeAndLanguage(this);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.import_book_vocabulary);
		
		// Returns whatever the previous instance returned from onRetainNonConfigurationInstance,
		// so this is null on a first launch.
		task = (ImportBookVocabularyTask) getLastNonConfigurationInstance();
		if (task != null) {
			// Locks the same monitor that onRetainNonConfigurationInstance uses, so the context
			// swap and the dialog being shown cannot interleave with the old instance dropping its
			// dialog.
			synchronized (task) {
				// A finished task is left alone, so no progress dialog is shown again after the
				// work has ended.
				if (!task.done) {
					task.context = this;
					task.showProgressDialog();
					// Wakes any thread waiting on the task's monitor so it can continue now that
					// context points to a live activity.
					task.notifyAll();
				}
			}
		}
		
		// Stays null on a fresh start. In that case every checkbox keeps its default unchecked
		// state.
		boolean[] checkBoxValues = null;
		if (savedInstanceState != null)
			checkBoxValues = savedInstanceState.getBooleanArray("checkbox_values");
		
		// The extra is a string resource id. It is used both to look up the title shown on screen
		// and as the key that picks which catalogue branch runs below.
		Bundle data = getIntent().getExtras();
		Integer bookNameId = data==null ? null : data.getInt("name_of_book"); 
		this.bookTitle = getString(bookNameId);
		
		// Exactly one branch runs for a given id. Any id not matched by an earlier test falls
		// through to the final else, which builds four groups.
		if(bookNameId==R.string.book_new_practical_chinese_reader){
			DownloadGroup[] groups = new DownloadGroup[1];
			DownloadGroup group = new DownloadGroup(0,bookTitle,"npcr","Zhang Kai, Liu Shehui, Chen Xi , Zuo Shandan, Shi Jiawei, Liu Xun",getString(R.string.terms_and_conditions_for_books_general));
			// The array length must equal the number of slots filled below. An unfilled slot would
			// add a null entry to the group.
			DownloadFile [] files = new DownloadFile[14];
			DownloadFile file1 = new DownloadFile("1", null, null, null);
			DownloadFile file2 = new DownloadFile("2", null, null, null);
			DownloadFile file3 = new DownloadFile("3", null, null, null);
			DownloadFile file4 = new DownloadFile("4", null, null, null);
			DownloadFile file5 = new DownloadFile("5", null, null, null);
			DownloadFile file6 = new DownloadFile("6", null, null, null);
			DownloadFile file7 = new DownloadFile("7", null, null, null);
			DownloadFile file8 = new DownloadFile("8", null, null, null);
			DownloadFile file9 = new DownloadFile("9", null, null, null);
			DownloadFile file10 = new DownloadFile("10", null, null, null);
			DownloadFile file11 = new DownloadFile("11", null, null, null);
			DownloadFile file12 = new DownloadFile("12", null, null, null);
			DownloadFile file13 = new DownloadFile("13", null, null, null);
			DownloadFile file14 = new DownloadFile("14", null, null, null);
			
			files[0]=file1;
			files[1]=file2;
			files[2]=file3;
			files[3]=file4;
			files[4]=file5;
			files[5]=file6;
			files[6]=file7;
			files[7]=file8;
			files[8]=file9;
			files[9]=file10;
			files[10]=file11;
			files[11]=file12;
			files[12]=file13;
			files[13]=file14;
			
			// The order files go into the group becomes the on-screen order of the checkboxes, and
			// so the index order of the saved checkbox values.
			group.addFiles(files);
			groups[0]=group;
			this.groups = groups;			
		}
		
		else if (bookNameId==R.string.book_integrated_chinese_level_1){
			// There are 57 slots, filled in order by indices 0 to 56 below. Adding a file means
			// growing this size and appending one more assignment.
			DownloadFile [] alphabets = new DownloadFile[57];
			DownloadFile i_ar = new DownloadFile("Intro Numbers", null, null, null);
			DownloadFile i_r = new DownloadFile("Intro Radicals", null, null, null);
			DownloadFile f1d1 = new DownloadFile("1 Dialogue 1", null, null, null);
			DownloadFile f1d2 = new DownloadFile("1 Dialogue 2", null, null, null);
			DownloadFile f1sz = new DownloadFile("1 Supplementary", null, null, null);
			DownloadFile f2d1 = new DownloadFile("2 Dialogue 1", null, null, null);
			DownloadFile f2d2 = new DownloadFile("2 Dialogue 2", null, null, null);
			DownloadFile f3dt = new DownloadFile("3 Dates and Time", null, null, null);
			DownloadFile f3d1 = new DownloadFile("3 Dialogue 1", null, null, null);
			DownloadFile f3d2 = new DownloadFile("3 Dialogue 2", null, null, null);
			DownloadFile f4d1 = new DownloadFile("4 Dialogue 1", null, null, null);
			DownloadFile f4d2 = new DownloadFile("4 Dialogue 2", null, null, null);
			DownloadFile f4sz = new DownloadFile("4 Supplementary", null, null, null);
			DownloadFile f5d1 = new DownloadFile("5 Dialogue 1", null, null, null);
			DownloadFile f5n = new DownloadFile("5 Narrative", null, null, null);
			DownloadFile f5sz = new DownloadFile("5 Supplementary", null, null, null);
			DownloadFile f6d1 = new DownloadFile("6 Dialogue 1", null, null, null);
			DownloadFile f6d2 = new DownloadFile("6 Dialogue 2", null, null, null);
			DownloadFile f6sz = new DownloadFile("6 Supplementary", null, null, null);
			DownloadFile f7d1 = new DownloadFile("7 Dialogue 1", null, null, null);
			DownloadFile f7d2 = new DownloadFile("7 Dialogue 2", null, null, null);
			DownloadFile f7sz = new DownloadFile("7 Supplementary", null, null, null);
			DownloadFile f8d1 = new DownloadFile("8 Dialogue 1", null, null, null);
			DownloadFile f8sz = new DownloadFile("8 Letter", null, null, null);
			DownloadFile f9d1 = new DownloadFile("9 Dialogue 1", null, null, null);
			DownloadFile f9d2 = new DownloadFile("9 Dialogue 2", null, null, null);
			DownloadFile f9sz = new DownloadFile("9 Measure Words", null, null, null);
			DownloadFile f9szu = new DownloadFile("9 Supplementary", null, null, null);
			DownloadFile f10d1 = new DownloadFile("10 Dialogue 1", null, null, null);
			DownloadFile f10d2 = new DownloadFile("10 Dialogue 2", null, null, null);
			DownloadFile f10szu = new DownloadFile("10 Supplementary", null, null, null);
			DownloadFile f11d = new DownloadFile("11 Dialogue", null, null, null);
			DownloadFile f11sz = new DownloadFile("11 Letter", null, null, null);
			DownloadFile f11szu = new DownloadFile("11 Supplementary", null, null, null);
			DownloadFile f12d1 = new DownloadFile("12 Dialogue 1", null, null, null);
			DownloadFile f12d2 = new DownloadFile("12 Dialogue 2", null, null, null);
			DownloadFile f12szu = new DownloadFile("12 Supplementary", null, null, null);
			DownloadFile f13d1 = new DownloadFile("13 Dialogue 1", null, null, null);
			DownloadFile f13d2 = new DownloadFile("13 Dialogue 2", null, null, null);
			DownloadFile f13szu = new DownloadFile("13 Supplementary", null, null, null);
			DownloadFile f14d1 = new DownloadFile("14 Dialogue 1", null, null, null);
			DownloadFile f14d2 = new DownloadFile("14 Dialogue 2", null, null, null);
			DownloadFile f14szu = new DownloadFile("14 Supplementary", null, null, null);
			DownloadFile f15d1 = new DownloadFile("15 Dialogue 1", null, null, null);
			DownloadFile f15d2 = new DownloadFile("15 Dialogue 2", null, null, null);
			DownloadFile f15szu = new DownloadFile("15 Supplementary", null, null, null);
			DownloadFile f16d1 = new DownloadFile("16 Dialogue 1", null, null, null);
			DownloadFile f16d2 = new DownloadFile("16 Dialogue 2", null, null, null);
			DownloadFile f16szu = new DownloadFile("16 Supplementary", null, null, null);
			DownloadFile f17d1 = new DownloadFile("17 Dialogue 1", null, null, null);
			DownloadFile f17szu = new DownloadFile("17 Supplementary", null, null, null);
			DownloadFile f18d = new DownloadFile("18 Dialogue", null, null, null);
			DownloadFile f18n = new DownloadFile("18 Narrative", null, null, null);
			DownloadFile f18szu = new DownloadFile("18 Supplementary", null, null, null);
			DownloadFile f19d1 = new DownloadFile("19 Dialogue 1", null, null, null);
			DownloadFile f19d2 = new DownloadFile("19 Dialogue 2", null, null, null);
			DownloadFile f19szu = new DownloadFile("19 Supplementary", null, null, null);

			alphabets[0]=i_ar;
			alphabets[1]=i_r;
			alphabets[2]=f1d1;
			alphabets[3]=f1d2;
			alphabets[4]=f1sz;
			alphabets[5]=f2d1;
			alphabets[6]=f2d2;
			alphabets[7]=f3dt;
			alphabets[8]=f3d1;
			alphabets[9]=f3d2;
			alphabets[10]=f4d1;
			alphabets[11]=f4d2;
			alphabets[12]=f4sz;
			alphabets[13]=f5d1;
			alphabets[14]=f5n;
			alphabets[15]=f5sz;
			alphabets[16]=f6d1;
			alphabets[17]=f6d2;
			alphabets[18]=f6sz;
			alphabets[19]=f7d1;
			alphabets[20]=f7d2;
			alphabets[21]=f7sz;
			alphabets[22]=f8d1;
			alphabets[23]=f8sz;
			alphabets[24]=f9d1;
			alphabets[25]=f9d2;
			alphabets[26]=f9sz;
			alphabets[27]=f9szu;
			alphabets[28]=f10d1;
			alphabets[29]=f10d2;
			alphabets[30]=f10szu;
			alphabets[31]=f11d;
			alphabets[32]=f11sz;
			alphabets[33]=f11szu;
			alphabets[34]=f12d1;
			alphabets[35]=f12d2;
			alphabets[36]=f12szu;
			alphabets[37]=f13d1;
			alphabets[38]=f13d2;
			alphabets[39]=f13szu;
			alphabets[40]=f14d1;
			alphabets[41]=f14d2;
			alphabets[42]=f14szu;
			alphabets[43]=f15d1;
			alphabets[44]=f15d2;
			alphabets[45]=f15szu;
			alphabets[46]=f16d1;
			alphabets[47]=f16d2;
			alphabets[48]=f16szu;
			alphabets[49]=f17d1;
			alphabets[50]=f17szu;
			alphabets[51]=f18d;
			alphabets[52]=f18n;
			alphabets[53]=f18szu;
			alphabets[54]=f19d1;
			alphabets[55]=f19d2;
			alphabets[56]=f19szu;		
			
			DownloadGroup [] groups = new DownloadGroup[1];
			// The group id is 0 because the group sits in slot 0, as the check-all rule in onClick
			// requires.
			DownloadGroup group = new DownloadGroup(0,bookTitle,"ice","Tao-chung Yao, Yuehua Liu",getString(R.string.terms_and_conditions_for_books_general));

			group.addFiles(alphabets);
			groups[0]=group;
			this.groups = groups;
		}	else if (bookNameId==R.string.book_title_pcr){
			DownloadGroup [] groups = new DownloadGroup[1];
			DownloadGroup group = new DownloadGroup(0,bookTitle,"pcr","ktmatu.com",getString(R.string.terms_and_conditions_for_books_general));
			// This sets 26 slots for the 26 labels. The first label covers a range, so slot n
			// holds the label n + 5 for n from 1 to 25.
			DownloadFile [] files = new DownloadFile[26];
			files[0] = new DownloadFile("1 - 5", null, null, null);
			files[1] = new DownloadFile("6", null, null, null);
			files[2] = new DownloadFile("7", null, null, null);
			files[3] = new DownloadFile("8", null, null, null);
			files[4] = new DownloadFile("9", null, null, null);
			files[5] = new DownloadFile("10", null, null, null);
			files[6] = new DownloadFile("11", null, null, null);
			files[7] = new DownloadFile("12", null, null, null);
			files[8] = new DownloadFile("13", null, null, null);
			files[9] = new DownloadFile("14", null, null, null);
			files[10] = new DownloadFile("15", null, null, null);
			files[11] = new DownloadFile("16", null, null, null);
			files[12] = new DownloadFile("17", null, null, null);
			files[13] = new DownloadFile("18", null, null, null);
			files[14] = new DownloadFile("19", null, null, null);
			files[15] = new DownloadFile("20", null, null, null);
			files[16] = new DownloadFile("21", null, null, null);
			files[17] = new DownloadFile("22", null, null, null);
			files[18] = new DownloadFile("23", null, null, null);
			files[19] = new DownloadFile("24", null, null, null);
			files[20] = new DownloadFile("25", null, null, null);
			files[21] = new DownloadFile("26", null, null, null);
			files[22] = new DownloadFile("27", null, null, null);
			files[23] = new DownloadFile("28", null, null, null);
			files[24] = new DownloadFile("29", null, null, null);
			files[25] = new DownloadFile("30", null, null, null);
			
			group.addFiles(files);
			groups[0]=group;
			this.groups = groups;
		}
		else if (bookNameId==R.string.book_title_bc){
			DownloadGroup [] groups = new DownloadGroup[1];
			DownloadGroup group = new DownloadGroup(0,bookTitle,"bc","Yong Ho",getString(R.string.terms_and_conditions_for_books_general));
			// Ten files with labels 1 to 10, one per slot.
			DownloadFile [] files = new DownloadFile[10];
			files[0] = new DownloadFile("1", null, null, null);
			files[1] = new DownloadFile("2", null, null, null);
			files[2] = new DownloadFile("3", null, null, null);
			files[3] = new DownloadFile("4", null, null, null);
			files[4] = new DownloadFile("5", null, null, null);
			files[5] = new DownloadFile("6", null, null, null);
			files[6] = new DownloadFile("7", null, null, null);
			files[7] = new DownloadFile("8", null, null, null);
			files[8] = new DownloadFile("9", null, null, null);
			files[9] = new DownloadFile("10", null, null, null);
			
			group.addFiles(files);
			groups[0]=group;
			this.groups = groups;
		}
		else if (bookNameId==R.string.book_title_ic){
			DownloadGroup [] groups = new DownloadGroup[1];
			DownloadGroup group = new DownloadGroup(0,bookTitle,"ic","Yong Ho",getString(R.string.terms_and_conditions_for_books_general));
			// Nine slots; two of them hold supplement entries placed right after their chapter, so
			// the labels are not one per slot.
			DownloadFile [] files = new DownloadFile[9];
			files[0] = new DownloadFile("2", null, null, null);
			files[1] = new DownloadFile("3", null, null, null);
			files[2] = new DownloadFile("4", null, null, null);
			files[3] = new DownloadFile("5", null, null, null);
			files[4] = new DownloadFile("6", null, null, null);
			files[5] = new DownloadFile("7", null, null, null);
			files[6] = new DownloadFile("7 Supplement", null, null, null);
			files[7] = new DownloadFile("8", null, null, null);
			files[8] = new DownloadFile("8 Supplement", null, null, null);
			
			group.addFiles(files);
			groups[0]=group;
			this.groups = groups;
		}
		else if (bookNameId==R.string.book_practical_mandarin_unit_1){
			
			// This book has three groups, so the screen shows three headings and three check-all
			// buttons with ids 0, 1 and 2.
			DownloadGroup [] groups = new DownloadGroup[3];
			// Each unit's title is the book title plus a unit suffix. In this non-description
			// layout the title is also the prefix of every checkbox label.
			DownloadGroup group = new DownloadGroup(0,bookTitle + " Unit 1","pmu1","zdt.sourceforge.net",getString(R.string.terms_and_conditions_for_books_general));
			DownloadFile group_1_pmu= new DownloadFile("1 - 5", null, null, null);
			DownloadFile group_2_pmu = new DownloadFile("6 - 10", null, null, null);
			DownloadFile group_3_pmu = new DownloadFile("11 - 15", null, null, null);
			DownloadFile group_4_pmu = new DownloadFile("16 - 20", null, null, null);
			DownloadFile group_5_pmu = new DownloadFile("21 - 25", null, null, null);
			DownloadFile group_6_pmu = new DownloadFile("26 - 30", null, null, null);			
			group.addFiles(group_1_pmu,group_2_pmu,group_3_pmu,group_4_pmu,group_5_pmu,group_6_pmu);
			groups[0]=group;
			
			// Id 1 matches slot groups[1] below, which keeps the check-all button for this unit
			// tied to its own files.
			DownloadGroup group1 = new DownloadGroup(1,bookTitle + " Unit 2","pmu2","zdt.sourceforge.net",getString(R.string.terms_and_conditions_for_books_general));
			DownloadFile group1_1_pmu = new DownloadFile("1 - 5", null, null, null);
			DownloadFile group1_2_pmu = new DownloadFile("6 - 10", null, null, null);
			DownloadFile group1_3_pmu = new DownloadFile("11 - 15", null, null, null);
			DownloadFile group1_4_pmu = new DownloadFile("16 - 20", null, null, null);
			DownloadFile group1_5_pmu = new DownloadFile("21 - 25", null, null, null);
			DownloadFile group1_6_pmu = new DownloadFile("26 - 30", null, null, null);
			group1.addFiles(group1_1_pmu,group1_2_pmu,group1_3_pmu,group1_4_pmu,group1_5_pmu,group1_6_pmu);
			groups[1]=group1;
			
			// Id 2 matches slot groups[2]. Its files mix the four-argument and one-argument
			// DownloadFile constructors.
			DownloadGroup group2 = new DownloadGroup(2,bookTitle + " Unit 3","pmu3","zdt.sourceforge.net",getString(R.string.terms_and_conditions_for_books_general));
			DownloadFile group2_1_pmu = new DownloadFile("1 - 5", null, null, null);
			DownloadFile group2_2_pmu = new DownloadFile("6 - 10");
			DownloadFile group2_3_pmu = new DownloadFile("11 - 15");
			DownloadFile group2_4_pmu = new DownloadFile("16 - 20");
			DownloadFile group2_5_pmu = new DownloadFile("21 - 25");
			DownloadFile group2_6_pmu = new DownloadFile("26 - 30");
			group2.addFiles(group2_1_pmu,group2_2_pmu,group2_3_pmu,group2_4_pmu,group2_5_pmu,group2_6_pmu);
			groups[2]=group2;
			
			this.groups = groups;
		}else if (bookNameId==R.string.book_all_english_chinese_visual_dictionary){
			// Turns on the table layout so each entry's description column can appear beside its
			// checkbox.
			showDescriptions = true;
			DownloadGroup group = new DownloadGroup(0,bookTitle,"socv","Yanping Xie and Duan-Duan Li",false);
			DownloadFile chapter12 = new DownloadFile("1","Asking for Directions",null,null);
			DownloadFile chapter13 = new DownloadFile("2","At Home",null,null);
			DownloadFile chapter14 = new DownloadFile("3","At the Airport",null,null);
			DownloadFile chapter15 = new DownloadFile("4","At the Bank",null,null);
			DownloadFile chapter16 = new DownloadFile("5","At the Clothing Store",null,null);
			DownloadFile chapter17 = new DownloadFile("6","At the Dry Cleaner",null,null);
			DownloadFile chapter18 = new DownloadFile("7","At the Hospital",null,null);
			DownloadFile chapter19 = new DownloadFile("8","At the Hotel",null,null);
			DownloadFile chapter20 = new DownloadFile("9","At the Post Office",null,null);
			DownloadFile chapter21 = new DownloadFile("10","At the Restaurant",null,null);
			DownloadFile chapter22 = new DownloadFile("11","At the Theater",null,null);
			DownloadFile chapter23 = new DownloadFile("12","At the Train Station",null,null);
			DownloadFile chapter01 = new DownloadFile("13","Business",null,null);
			DownloadFile chapter02 = new DownloadFile("14","Computer and Internet",null,null);
			DownloadFile chapter03 = new DownloadFile("15","Education",null,null);
			DownloadFile chapter04 = new DownloadFile("16","Making a phone call",null,null);
			DownloadFile chapter05 = new DownloadFile("17","On the airplane",null,null);
			DownloadFile chapter06 = new DownloadFile("18","Passport Control and Customs",null,null);
			DownloadFile chapter07 = new DownloadFile("19","Public Transportation",null,null);
			DownloadFile chapter08 = new DownloadFile("20","Shopping for food",null,null);
			DownloadFile chapter09 = new DownloadFile("21","Sports",null,null);
			DownloadFile chapter10 = new DownloadFile("22","The Automobile",null,null);
			DownloadFile chapter11 = new DownloadFile("23","The Weather",null,null);
			
			// The order of these arguments, not the variable names, sets the display order and the
			// saved-state index of each checkbox. Here that gives labels 1 to 23 in sequence.
			group.addFiles(chapter12, chapter13, chapter14, chapter15, chapter16, chapter17, chapter18, chapter19, 
					chapter20, chapter21, chapter22, chapter23, chapter01, chapter02, chapter03, chapter04,
					chapter05, chapter06, chapter07, chapter08, chapter09, chapter10, chapter11);
			DownloadGroup [] groups = new DownloadGroup[1];
			groups[0]=group;
			this.groups = groups;
		}else if (bookNameId==R.string.book_a_concise_chinese_grammar_for_foreign_speakers){
			DownloadGroup [] groups = new DownloadGroup[1];
			DownloadGroup group = new DownloadGroup(0,bookTitle,"cc","P.C. T'ung, D.E. Pollard",getString(R.string.terms_and_conditions_for_books_general));
			// Eleven slots for eleven files, built with the one-argument constructor.
			DownloadFile [] files = new DownloadFile[11];
			DownloadFile file1 = 	new DownloadFile("1");
			DownloadFile file2 = new DownloadFile("2");
			DownloadFile file3 = 	new DownloadFile("3");
			DownloadFile file4 = new DownloadFile("4");
			DownloadFile file5 = 	new DownloadFile("5");
			DownloadFile file6 = new DownloadFile("6");
			DownloadFile file7 = 	new DownloadFile("7");
			DownloadFile file8 = new DownloadFile("8");
			DownloadFile file9 = 	new DownloadFile("9");
			DownloadFile file10 = new DownloadFile("10");
			DownloadFile file11 = 	new DownloadFile("11");
			
			files[0]=file1;
			files[1]=file2;
			files[2]=file3;
			files[3]=file4;
			files[4]=file5;
			files[5]=file6;
			files[6]=file7;
			files[7]=file8;
			files[8]=file9;
			files[9]=file10;
			files[10]=file11;
			
			group.addFiles(files);
			groups[0]=group;
			this.groups = groups;			
		}else if (bookNameId==R.string.book_test_of_chinese_as_a_foreign_language){
			DownloadFile[] lessons = new DownloadFile[5];
			// Uses the seven-argument constructor, which also sets a note. The build loop shows
			// the note as an extra line under the heading because group.note is non-null.
			DownloadGroup group = new DownloadGroup(0,bookTitle,"tocfl","Steering Committee for the Test Of Proficiency - Huayu (www.sc-top.org.tw)",getString(R.string.terms_and_conditions_for_books_less_than_20_lines),getString(R.string.dear_user) +
					"\r\n" + getString(R.string.book_vocabulary_given_separately),false);
			lessons[0] = new DownloadFile("1");
			lessons[1] = new DownloadFile("2");
			lessons[2] = new DownloadFile("3");
			lessons[3] = new DownloadFile("4");
			lessons[4] = new DownloadFile("5");
			group.addFiles(lessons);		
			DownloadGroup [] groups = new DownloadGroup[1];
			groups[0]=group;
			this.groups = groups;
		}else if (bookNameId==R.string.book_hsk){
			DownloadFile[] lessons = new DownloadFile[6];
			// Also carries a note built from two strings joined by a CRLF line break, so the note
			// text view shows it on two lines.
			DownloadGroup group = new DownloadGroup(0,bookTitle,"hsk","www.lingomi.com",getString(R.string.terms_and_conditions_for_books_less_than_20_lines),getString(R.string.dear_user) +
					"\r\n" + getString(R.string.hsk_instructions),true);
			lessons[0] = new DownloadFile("1");
			lessons[1] = new DownloadFile("2");
			lessons[2] = new DownloadFile("3");
			lessons[3] = new DownloadFile("4");
			lessons[4] = new DownloadFile("5");
			lessons[5] = new DownloadFile("6");
			group.addFiles(lessons);		
			DownloadGroup [] groups = new DownloadGroup[1];
			groups[0]=group;
			this.groups = groups;			
		}
		else {
			// This is the fallback for any book id not matched above. It shows descriptions and
			// builds four groups whose ids 0 to 3 are assigned to slots 0 to 3 at the end.
			showDescriptions = true;
			DownloadGroup[] groups = new DownloadGroup[4];
			// The heading comes from a string resource plus a volume number, not from bookTitle,
			// although the window title set after the chain still uses bookTitle.
			DownloadGroup group = new DownloadGroup(0, getString(R.string.practical_chinese_vocabulary) + " 1", "pavc1", "Jan Novák", true);
			DownloadFile lesson1 = new DownloadFile("1", "What is your name?", "您貴姓?", "您贵姓？");
			DownloadFile lesson2 = new DownloadFile("2", "Hello, good morning", "早, 您好", null);
			DownloadFile lesson3 = new DownloadFile("3", "I like to watch movies", "我喜歡看電影", "我喜欢看电影");
			DownloadFile lesson4 = new DownloadFile("4", "How much is this pen?", "這枝筆多少錢?", "这枝笔多少钱?");
			DownloadFile lesson5 = new DownloadFile("5", "There are five members in my family", "我家有五個人", "我家有五个人");
			DownloadFile lesson6 = new DownloadFile("6", "I'm thinking about buying a new camera", "我想買一個新照相機", "我想买一个新照相机");
			DownloadFile lesson7 = new DownloadFile("7", "Your French really sounds nice", "你的法文念的真好聽", "你的法文念的真好听");
			DownloadFile lesson8 = new DownloadFile("8", "This is our newly purchased television", "這是我們新買的電視機", "这是我们新买的电视机");
			DownloadFile lesson9 = new DownloadFile("9", "Where is your school?", "你們學校在哪裡?", "你们学校在哪里？");
			DownloadFile lesson10 = new DownloadFile("10", "I went to Japan", "我到日本去了", null);
			DownloadFile lesson11 = new DownloadFile("11", "When do you get out of class?", "你幾點鐘下課?", "你几点钟下课？");
			DownloadFile lesson12 = new DownloadFile("12", "I went abroad for more than eight months", "我到外國去了八個多月", "我到外国去了八个多月");
			group.addFiles(lesson1, lesson2, lesson3, lesson4, lesson5, lesson6, lesson7, lesson8, lesson9, lesson10,
					lesson11, lesson12);
			
			DownloadGroup group1 = new DownloadGroup(1, getString(R.string.practical_chinese_vocabulary) + " 2", "pavc2", "Jan Novák", true);
			DownloadFile group1_lesson1 = new DownloadFile("1", "I was sick", "我生病了", null);
			DownloadFile group1_lesson2 = new DownloadFile("2", "How do you get there?", "到那兒去怎麼走?", "到那儿去怎么走?");
			DownloadFile group1_lesson3 = new DownloadFile("3", "Please recommend some dishes to us", "請您給我們介紹幾個菜", "请您给我们介绍几个菜");
			DownloadFile group1_lesson4 = new DownloadFile("4", "Please tell her to give me a call when she gets back", "請她回來以後,給我打電話", "请她回来以后，给我打电话");
			DownloadFile group1_lesson5 = new DownloadFile("5", "Chinese sounds as melodious as French", "華語跟法語一樣好聽", "华语跟法语一样好听");
			DownloadFile group1_lesson6 = new DownloadFile("6", "Welcome to the neighborhood", "歡迎你們搬來", "欢迎你们搬来");
			DownloadFile group1_lesson7 = new DownloadFile("7", "Where do you want to hang this painting?", "你要把這張畫兒掛在哪兒?", "你要把这张画儿挂在哪儿?");
			DownloadFile group1_lesson8 = new DownloadFile("8", "They are waiting for us downstairs", "他們在樓下等著我們呢", "他们在楼下等着我们呢");
			DownloadFile group1_lesson9 = new DownloadFile("9", "Is this box big enough?", "這個盒子裝得下嗎?", "这个盒子装得下吗？");
			DownloadFile group1_lesson10 = new DownloadFile("10", "I can't run that far", "我跑不了那麼遠", "我跑不了那么远");
			DownloadFile group1_lesson11 = new DownloadFile("11", "Let's have a nice celebration", "我們好好兒地慶祝慶祝", "我们好好儿地庆祝庆祝");
			DownloadFile group1_lesson12 = new DownloadFile("12", "I got my watch lost", "錶讓我給弄丟了", "表让我给弄丢了");
			DownloadFile group1_lesson13 = new DownloadFile("13", "Congratulations", "恭喜恭喜", null);
			group1.addFiles(group1_lesson1, group1_lesson2, group1_lesson3, group1_lesson4, group1_lesson5, group1_lesson6,
					group1_lesson7, group1_lesson8, group1_lesson9, group1_lesson10, group1_lesson11, group1_lesson12, group1_lesson13);
			
			DownloadGroup group2 = new DownloadGroup(2, getString(R.string.practical_chinese_vocabulary) + " 3", "pavc3", "Jan Novák", true);
			DownloadFile group2_lesson1 = new DownloadFile("1", "New roommate", "新室友", null);
			DownloadFile group2_lesson2 = new DownloadFile("2", "Eat something delicious", "吃什麼好", "吃什么好");
			DownloadFile group2_lesson3 = new DownloadFile("3", "I would like to go to Taiwan", "我想去臺灣", "我想去台湾");
			DownloadFile group2_lesson4 = new DownloadFile("4", "Let's speak about geography", "談談地理吧", "谈谈地理吧");
			DownloadFile group2_lesson5 = new DownloadFile("5", "Climate and natural products", "氣候跟出產", "气候跟出产");
			DownloadFile group2_lesson6 = new DownloadFile("6", "Not finished test", "考不完的試", "考不完的试");
			DownloadFile group2_lesson7 = new DownloadFile("7", "Is it easy to study at the university?", "念大學容易嗎?", "念大学容易吗?");
			DownloadFile group2_lesson8 = new DownloadFile("8", "Does he also have a part-time job?", "他也打工嗎?", "他也打工吗?");
			DownloadFile group2_lesson9 = new DownloadFile("9", "Who is the most beautiful?", "誰最漂亮?", "谁最漂亮?");
			DownloadFile group2_lesson10 = new DownloadFile("10", "Who do you vote?", "你選誰?", "你选谁?");
			DownloadFile group2_lesson11 = new DownloadFile("11", "The Taiwan's story", "臺灣故事", "台湾故事");
			DownloadFile group2_lesson12 = new DownloadFile("12", "Watching a match", "看球賽", "看球赛");
			DownloadFile group2_lesson13 = new DownloadFile("13", "We had holidays", "過節了", "过节了");
			DownloadFile group2_lesson14 = new DownloadFile("14", "Where to go on vacation?", "放假到哪裡去?", "放假到哪里去?");
			group2.addFiles(group2_lesson1, group2_lesson2, group2_lesson3, group2_lesson4, group2_lesson5, group2_lesson6,
					group2_lesson7, group2_lesson8, group2_lesson9, group2_lesson10, group2_lesson11, group2_lesson12, group2_lesson13,
					group2_lesson14);
			
			DownloadGroup group3 = new DownloadGroup(3, getString(R.string.practical_chinese_vocabulary) + " 4", "pavc4", "Jan Novák", true);
			// Entries in this group pass null as the second argument, unlike the first three
			// groups.
			DownloadFile group3_lesson1 = new DownloadFile("1", null, "新年晚會", "新年晚会");
			DownloadFile group3_lesson2 = new DownloadFile("2", null, "我們的休閒活動", "我们的休闲活动");
			DownloadFile group3_lesson3 = new DownloadFile("3", null, "你看不看電視", "你看不看电视");
			DownloadFile group3_lesson4 = new DownloadFile("4", null, "這個電影真好看", "这个电影真好看");
			DownloadFile group3_lesson5 = new DownloadFile("5", null, "我愛看表演", "我爱看表演");
			DownloadFile group3_lesson6 = new DownloadFile("6", null, "小心壞習慣", "小心坏习惯");
			DownloadFile group3_lesson7 = new DownloadFile("7", null, "感情的事", null);
			DownloadFile group3_lesson8 = new DownloadFile("8", null, "女人的地位不同了", null);
			DownloadFile group3_lesson9 = new DownloadFile("9", null, "我看經濟發展", "我看经济发展");
			DownloadFile group3_lesson10 = new DownloadFile("10", null, "交通的問題", "交通的问题");
			DownloadFile group3_lesson11 = new DownloadFile("11", null, "探親", "探亲");
			DownloadFile group3_lesson12 = new DownloadFile("12", null, "救救我們的地球吧", "救救我们的地球吧");
			DownloadFile group3_lesson13 = new DownloadFile("13", null, "比比看誰會說故事", "比比看谁会说故事");
			DownloadFile group3_lesson14 = new DownloadFile("14", null, "來一段相聲", "来一段相声");
			group3.addFiles(group3_lesson1, group3_lesson2, group3_lesson3, group3_lesson4, group3_lesson5, group3_lesson6,
					group3_lesson7, group3_lesson8, group3_lesson9, group3_lesson10, group3_lesson11, group3_lesson12, group3_lesson13,
					group3_lesson14);

			// Slot order here must follow the group ids 0 to 3 passed to the constructors above.
			groups[0] = group;
			groups[1] = group1;
			groups[2] = group2;
			groups[3] = group3;
			this.groups = groups;
		}
		
		// Sets the window title to the string looked up from the intent's id, whichever branch
		// ran.
		setTitle(bookTitle);			
		
		ViewGroup mainView = (LinearLayout) findViewById(R.id.main_view);
		
		int cbTagCounter = groups.length+1;// checkbox tags start above the ids of the "check all" buttons
		// Advances by one for each checkbox created while restoring. Example: with a saved array
		// of length 6, the six checkboxes read indices 0 to 5 in creation order.
		int cbValuesIdx = 0;
		
		// Each group adds, in order: a heading, a source line, an optional not-bundled line, an
		// optional note, its check-all button, its file rows, and a grey separator.
		for (int i = 0; i < groups.length; i++) {
			final DownloadGroup group = groups[i];
			
			TextView title = new TextView(this);
			title.setText(group.title);
			title.setTextAppearance(this, android.R.style.TextAppearance_Large);
			mainView.addView(title);
			
			TextView url = new TextView(this);
			// The source line is a localized label followed by the group's source text.
			url.setText(getString(R.string.source) + " " + group.source);
			url.setTextAppearance(this, android.R.style.TextAppearance_Medium);
			mainView.addView(url);
			
			// Groups marked as not bundled get an extra notice under the source line.
			if (!group.bundled) {
				TextView bundled = new TextView(this);
				bundled.setText(getString(R.string.not_bundled));
				bundled.setTextSize(15);
				mainView.addView(bundled);
			}
			
			String sourceNote = group.note;
			if (sourceNote != null) {
				TextView sourceNoteText = new TextView(this);
				sourceNoteText.setText(sourceNote);
				sourceNoteText.setTextSize(15);
				mainView.addView(sourceNoteText);
			}
			
			Button b = new Button(this);
			// The loop index becomes the button id. onClick compares it with each file's group id,
			// so it must match the group's slot.
			b.setId(i);
			b.setText(getString(R.string.check_all) + " " + group.title);
			b.setOnClickListener(this);
			mainView.addView(b);

			// Resources are fetched for the small and medium margin dimensions used in the row
			// padding and the separator below.
			Resources res = getResources();
			
			// List files and also group view accordingly to showDescriptions
			
			if (showDescriptions) {
				TableLayout tl = new TableLayout(this);
				// Column 0 holds the checkbox and keeps its full width. Column 1 holds the
				// description and may shrink, so a long description wraps instead of pushing the
				// checkbox off screen.
				tl.setColumnShrinkable(0, false);//check
				tl.setColumnShrinkable(1, true);//description
				mainView.addView(tl);

				for (int j = 0; j < group.files.size(); j++) {
					DownloadFile df = group.files.get(j);
					
					CheckBox cb = new CheckBox(this);
					cb.setText(df.title);
					// The post-increment gives each checkbox the next free tag. Example: with 4
					// groups the counter starts at 5, so the first checkbox gets tag 5 and the
					// counter moves to 6.
					int cbTag = cbTagCounter++;
					cb.setTag(cbTag);
					
					// This assumes the saved array has one entry per checkbox in the same order.
					// That holds when the same book id rebuilds the same groups and files.
					if (checkBoxValues != null) {
						cb.setChecked(checkBoxValues[cbValuesIdx++]);
					}
					
					// The tag must go into the map before the checkbox can be clicked, since
					// onClick looks up every listed checkbox's file.
					filesByTag.put(cbTag, df);
					checkBoxes.add(cb);
					
					TableRow tableRow = new TableRow(this);
					tableRow.addView(cb);

					// An empty TextView is still added when there is no description, so every row
					// keeps two cells and the columns stay aligned.
					TextView descriptionTextView = new TextView(this);
					String description = df.description;
					if (description != null) {
						descriptionTextView.setSingleLine(false);
						descriptionTextView.setText(description);
						// Bottom padding separates wrapped multi-line descriptions from the next
						// row.
						descriptionTextView.setPadding(0, 0, 0, res.getDimensionPixelSize(R.dimen.margin_small));
					}

					tableRow.addView(descriptionTextView);
					
					tl.addView(tableRow);

				}
			} else {
				// Without descriptions, checkboxes go straight into the main layout instead of
				// into a table.
				for (int j = 0; j < group.files.size(); j++) {
					DownloadFile df = group.files.get(j);
					
					CheckBox cb = new CheckBox(this);
					// The label joins the group title and the file title, so entries with the same
					// file title in different groups stay distinguishable. This needs each file's
					// group link to be set by addFiles.
					cb.setText(df.group.title+ " " + df.title);
					int cbTag = cbTagCounter++;
					cb.setTag(cbTag);
					
					if (checkBoxValues != null) {
						cb.setChecked(checkBoxValues[cbValuesIdx++]);
					}
					
					filesByTag.put(cbTag, df);
					checkBoxes.add(cb);
					
					mainView.addView(cb);
				}
			}
			
			// separator
			View interdyce = new View(this);
			// The separator view has no content, so its visible height comes from the minimum
			// height and padding set here.
			interdyce.setPadding(0, 10, 0, res.getDimensionPixelSize(R.dimen.margin_medium));
			interdyce.setMinimumHeight(2);
			interdyce.setBackgroundColor(Color.GRAY);
			mainView.addView(interdyce);
		}
		
		// Added after the loop, so the import button always ends up below every group.
		Button importButton = new Button(this);
		importButton.setText(getString(R.string.import_book_vocabulary));
		mainView.addView(importButton);

		// All import work is delegated to ImportHost, constructed with this activity and the
		// number 3.
		importButton.setOnClickListener(new ImportHost(3,this));
	}
	
	@Override
	public final Object onRetainNonConfigurationInstance() {
		// Null means no task was carried into this instance, so nothing is retained and the next
		// instance starts without one.
		if (task != null) {
			synchronized (task) {				
				Dialog progressDialog = task.progressDialog;
				if (progressDialog != null) {
					// Dismissing here, while the old activity still exists, keeps its dialog
					// window from outliving the activity. The new instance shows a fresh dialog in
					// onCreate.
					progressDialog.dismiss();
					// Clearing the field lets the task's owner see that no dialog is currently
					// attached.
					task.progressDialog = null;
				}
			}
		}
		// The returned object is what getLastNonConfigurationInstance gives the next instance in
		// onCreate. Returning null here starts that instance without a task.
		return task;
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// The super call saves the standard view state first. The checkbox states are then added
		// under their own key.
		super.onSaveInstanceState(outState);
		
		// One entry per checkbox, in checkBoxes order, which is the order onCreate reads them back
		// in.
		final boolean[] cbValues = new boolean[checkBoxes.size()];
		for (int i = 0; i < checkBoxes.size(); i++) {
			cbValues[i] = checkBoxes.get(i).isChecked();
		}
		
		// The key must match the one read in onCreate, or the checkboxes come back unchecked.
		outState.putBooleanArray("checkbox_values", cbValues);
	}

}
