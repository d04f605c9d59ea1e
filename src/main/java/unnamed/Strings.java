/*
 * Keeps the client's texts as public static fields and arrays grouped by screen, together with
 * resource folder names and getters that build the guide pages. No field is final, so any code may
 * assign a new text at run time, and a reader gets whatever value is there when it reads.
 * Non-ASCII characters are written as Unicode escapes, which keeps the source independent of the
 * file's character encoding. Several fields hold identical text under different names; because
 * they are separate fields, replacing one leaves the others as they are.
 */
package unnamed;

/**
 * The UI texts that the screens, dialogs and handlers read: labels, messages, tab titles and the
 * tutorial pages.
 */
public final class Strings {
    // Language codes; server modes 1 and 2 force the default.
    public static String defaultLang = "vi";
    /**
     * Starts with the same code as defaultLang but is its own field, so assigning a new code here
     * leaves defaultLang untouched.
     */
    public static String currentLang = "vi";

    /** Folder prefix of the resources read by path, such as "/on/ready.on" and "/citiMap". */
    public static String getResourcePrefix() {
        // This entry is a method rather than a field, so it cannot be reassigned from outside the
        // class the way the fields can.
        return "";
    }

    // Resource names: image packs (folders under the resource root) and the marker icon folder.
    public static String farmPack = "farm";
    /**
     * These names are used as folder names under the resource root, and resource names in a JAR
     * match case by case, so each entry must equal its folder's name character for character;
     * renaming a folder means changing its entry here too.
     */
    public static String screenAssetPack = "cauca";
    public static String markerFolder = "marker";

    // Common labels
    public static String back = "Tr\u1edf v\u1ec1";
    /**
     * Holds the same text as back; TableListScreen's right command reads back, so changing only
     * backLabel leaves that command's label as it is.
     */
    public static String backLabel = "Tr\u1edf v\u1ec1";
    public static String menu = "Menu";
    public static String options = "T\u00f9y ch\u1ecdn";
    public static String choose = "Ch\u1ecdn";
    /**
     * choose, selectLabel and labelSelect hold one text; TableListScreen's left command reads
     * selectLabel, so only that field sets its label there.
     */
    public static String selectLabel = "Ch\u1ecdn";
    public static String labelSelect = "Ch\u1ecdn";
    public static String labelExit = "Tho\u00e1t";
    public static String labelOk = "OK";
    public static String labelCancel = "H\u1ee7y";
    /**
     * Same text as confirmLabel; info and infoLabel below are another such pair.
     */
    public static String yes = "\u0110\u1ed3ng \u00fd";
    public static String decline = "T\u1eeb ch\u1ed1i";
    public static String confirmLabel = "\u0110\u1ed3ng \u00fd";
    public static String closeLabel = "\u0110\u00f3ng";
    public static String info = "Th\u00f4ng tin";
    public static String infoLabel = "Th\u00f4ng tin";
    public static String home = "Nh\u00e0";
    /**
     * TableListScreen puts this on the status line when it sends a sit request, before the server
     * answers.
     */
    public static String loadingText = "\u0110ang t\u1ea3i...";
    public static String connecting = "\u0110ang k\u1ebft n\u1ed1i...";
    public static String disconnected = "M\u1ea5t k\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7";
    public static String notConnected = "Ch\u01b0a k\u1ebft n\u1ed1i";
    public static String sendingText = "\u0110ang g\u1eedi...";
    public static String requestFailed = "Y\u00eau c\u1ea7u kh\u00f4ng th\u00e0nh c\u00f4ng";
    public static String loginTitle = "\u0110\u0103ng nh\u1eadp";
    /**
     * Ends in a question mark, as do confirmSuffix, confirmPrompt, entryPrompt, both confirmTexts,
     * clearConfirmText, helpConfirmText, leaveText, confirmExit and skipConfirmText.
     */
    public static String quit = "Tho\u00e1t v\u1ec1 m\u00e0n h\u00ecnh ch\u00ednh?";
    public static String smsSentText = "\u0110\u00e3 g\u1eedi tin nh\u1eafn";
    public static String smsFailedText = "G\u1eedi tin nh\u1eafn kh\u00f4ng th\u00e0nh c\u00f4ng";
    /**
     * Starts with a space so it can follow a number directly: appended to 250, it gives the
     * digits, one space, then the suffix word. unitSuffix and statusSuffix hold the same text.
     */
    public static String currencySuffix = " xu";
    public static String unitSuffix = " xu";

    // City map and its menus
    public static String menuInventory = "T\u00fai \u0111\u1ed3";
    public static String menuSkills = "K\u1ef9 n\u0103ng";
    public static String menuStatus = "Tr\u1ea1ng th\u00e1i";
    public static String menuSystem = "H\u1ec7 th\u1ed1ng";
    public static String optionsEntry = "M\u1edf";
    /**
     * Ends with a space so a name can follow straight after it; confirmSuffix has no leading
     * space, so text that joins prefix, name and suffix needs its own separator before the suffix.
     */
    public static String confirmPrefix = "K\u1ebft b\u1ea1n v\u1edbi ";
    public static String confirmSuffix = "\u0110\u1ed3ng \u00fd?";
    public static String confirmPrompt = "B\u1ea1n ch\u1eafc ch\u1eafn ch\u1ee9?";
    public static String entryPrompt = "Xem m\u1ee5c n\u00e0y?";
    public static String actionVerb = "T\u1eb7ng";
    /**
     * Ends with a space, unlike giveVerb and giveTo, so a word can be appended directly.
     */
    public static String eventVerb = "ch\u00e0o ";
    public static String giveVerb = "t\u1eb7ng";
    public static String giveTo = "cho";
    public static String removedPrefix = "X\u00f3a b\u1ea1n";
    public static String requestTitle = "L\u1eddi m\u1eddi";
    public static String buildTitle = "Qu\u00e0 t\u1eb7ng";
    public static String offerTab = "\u0110ang b\u00e1n";
    public static String itemsTab = "V\u1eadt ph\u1ea9m";
    public static String equipmentTab = "Trang b\u1ecb";
    public static String allItemsTab = "T\u1ea5t c\u1ea3";
    public static String category10Tab = "M\u0169";
    public static String category20Tab = "\u00c1o";
    public static String category40Tab = "Qu\u1ea7n";
    public static String category50Tab = "Gi\u00e0y";
    /**
     * Only categories 10 and 20 get a prefix field, and both prefixes end with a space, so a
     * following word needs no separator of its own.
     */
    public static String category10Prefix = "M\u0169 ";
    public static String category20Prefix = "\u00c1o ";
    public static String removeLabel = "G\u1ee1";
    public static String useLabel = "D\u00f9ng";
    public static String viewLabel = "Xem";
    public static String pickLabel = "L\u1ea5y";
    public static String moneyLabel = "Ti\u1ec1n";
    /**
     * amountLabel, conditionLabel, priceLabel, infoPrefix and nameLabel end with a colon and a
     * space, ready for a value to be appended. amountSuffix starts with a space so it can follow
     * that value, as in label, 5, suffix.
     */
    public static String amountLabel = "S\u1ed1 l\u01b0\u1ee3ng: ";
    public static String amountSuffix = " c\u00e1i";
    public static String conditionLabel = "\u0110\u1ed9 b\u1ec1n: ";
    /**
     * statusPrefix ends with a space and statusSuffix starts with one, so prefix + 500 + suffix
     * gives the number with a space on each side.
     */
    public static String statusPrefix = "B\u1ea1n c\u00f3 ";
    public static String statusSuffix = " xu";
    public static String noCityMessage = "Kh\u00f4ng v\u00e0o \u0111\u01b0\u1ee3c th\u00e0nh ph\u1ed1 n\u00e0y";
    public static String groupYes = "V\u00e0o nh\u00f3m";
    public static String groupNo = "Kh\u00f4ng";
    public static String submitLabel = "G\u1eedi";
    /**
     * TableListScreen also reads formHint[1][0], the label of the second input box, as the prompt
     * for a locked table's password, so that one label serves both the form and the table list.
     */
    public static String formTitle = "\u0110\u0103ng k\u00fd";
    /**
     * One row per input box: the label, and a second label line or "". The form leaves room for the
     * first label only, so none is much wider than it.
     */
    public static String[][] formHint = {
            {"T\u00e0i kho\u1ea3n", ""}, {"M\u1eadt kh\u1ea9u", ""}, {"M\u1eadt kh\u1ea9u", "nh\u1eadp l\u1ea1i"}
    };
    /** Indexes 0-2: an empty box; 3: the two passwords differ; 4: the password equals the name. */
    public static String[] formErrors = {
            "Ch\u01b0a nh\u1eadp t\u00ean", "Ch\u01b0a nh\u1eadp m\u1eadt kh\u1ea9u", "Ch\u01b0a nh\u1eadp l\u1ea1i m\u1eadt kh\u1ea9u",
            "M\u1eadt kh\u1ea9u nh\u1eadp l\u1ea1i kh\u00f4ng kh\u1edbp", "M\u1eadt kh\u1ea9u ph\u1ea3i kh\u00e1c t\u00ean"
    };
    /**
     * Four entries, indexes 0 to 3; mapHints below has three, indexes 0 to 2.
     */
    public static String[] settingsLabels = {"C\u00e0i \u0111\u1eb7t", "\u0110\u1ed3 \u0111\u1ea1c", "S\u1eafp x\u1ebfp", "R\u1eddi nh\u00e0"};
    public static String[] mapHints = {"N\u00f4ng tr\u1ea1i", "Tr\u00f2 ch\u01a1i", "C\u1eeda h\u00e0ng"};
    /** One name per city cell of /citiMap, in the order the cells are read. */
    public static String[] cityNames = {
            "H\u00e0 N\u1ed9i", "H\u1ea3i Ph\u00f2ng", "H\u1ea1 Long", "Sa Pa", "Hu\u1ebf", "\u0110\u00e0 N\u1eb5ng",
            "H\u1ed9i An", "Nha Trang", "\u0110\u00e0 L\u1ea1t", "V\u0169ng T\u00e0u", "C\u1ea7n Th\u01a1", "Ph\u00fa Qu\u1ed1c"
    };
    public static String nameLabel = "T\u00ean: ";
    /** Level, prestige and grade lines of the character panel and item info. */
    public static String[] statLabels = {"C\u1ea5p: ", "Uy t\u00edn: ", "H\u1ea1ng"};
    /**
     * Six entries, indexes 0 to 5. Only entry 0 ends with a space, so a number can be appended to
     * it; entries 1 to 5 are whole labels with no trailing space.
     */
    public static String[] barLabels = {
            "C\u1ea5p ", "S\u1ee9c kh\u1ecfe", "Vui v\u1ebb", "No b\u1ee5ng", "S\u1ea1ch s\u1ebd", "N\u0103ng l\u01b0\u1ee3ng"
    };
    public static String[] confirmTexts = {"D\u00f9ng v\u1eadt ph\u1ea9m n\u00e0y?", "G\u1ee1 v\u1eadt ph\u1ea9m n\u00e0y?"};
    /**
     * StorageItem appends the slot's amount to this, so an amount of 12 shows as this label
     * followed directly by 12; the trailing colon and space keep label and number apart.
     */
    public static String countLabel = "C\u00f2n l\u1ea1i: ";
    public static String emptySlot = "\u00d4 tr\u1ed1ng";
    public static String manageLabel = "Qu\u1ea3n l\u00fd";

    // Lists and details of the selected player
    public static String offersLabel = "Rao b\u00e1n";
    /**
     * Same text as tableChatText, kept as a separate field.
     */
    public static String chatLabel = "Tr\u00f2 chuy\u1ec7n";
    public static String searchLabel = "T\u00ecm ki\u1ebfm";
    public static String playersLabel = "Ng\u01b0\u1eddi ch\u01a1i";
    public static String detailsLabel = "Chi ti\u1ebft";
    public static String cityLostLabel = "R\u1eddi th\u00e0nh";
    public static String cityListLabel = "Danh s\u00e1ch";
    public static String siegeLabel = "C\u00f4ng th\u00e0nh";
    public static String cityInfoLabel = "Th\u00e0nh ph\u1ed1";
    public static String cityDetailLabel = "Th\u00e0nh vi\u00ean";
    public static String rewardLabel = "Nh\u1eadn th\u01b0\u1edfng";
    public static String noneLabel = "ch\u01b0a c\u00f3";
    public static String levelLabel = "c\u1ea5p";
    public static String infoPrefix = "Th\u00f4ng tin: ";
    public static String priceLabel = "Gi\u00e1: ";
    /**
     * Four separate fields rather than an array, so each is read by name, not by index.
     */
    public static String firstStatLabel = "S\u1ee9c m\u1ea1nh";
    public static String secondStatLabel = "Nhanh nh\u1eb9n";
    public static String thirdStatLabel = "Th\u00f4ng minh";
    public static String fourthStatLabel = "May m\u1eafn";
    public static String recipientTitle = "T\u00ean ng\u01b0\u1eddi nh\u1eadn";
    public static String kickedTitle = "B\u1ea1n \u0111\u00e3 b\u1ecb m\u1eddi ra";
    public static String dialogTitle = "V\u1eadt ph\u1ea9m";

    // Settings screen: one row per setting, {off, on, row name}; row 2 shows a number instead.
    public static String avatarTitle = "L\u01b0u";
    /**
     * Same text as settingsText and settingsLabels[0].
     */
    public static String avatarHeader = "C\u00e0i \u0111\u1eb7t";
    /**
     * Five rows, indexes 0 to 4. Each row keeps three entries so that index 2 is the row name in
     * every row, including row 2, whose first two entries are empty.
     */
    public static String[][] avatarOptions = {
            {"T\u1eaft", "B\u1eadt", "\u1ea8n t\u00ean"},
            {"T\u1eaft", "B\u1eadt", "Hi\u1ec7u \u1ee9ng"},
            {"", "", "\u00c2m l\u01b0\u1ee3ng"},
            {"T\u1eaft", "B\u1eadt", "Hi\u1ec7n t\u00ean"},
            {"T\u1eaft", "B\u1eadt", "Rung"}
    };

    // Music prompt
    public static String[] musicMenuItems = {"Nghe ti\u1ebfp", "\u00c2m l\u01b0\u1ee3ng v\u1eeba", "\u00c2m l\u01b0\u1ee3ng l\u1edbn"};
    public static String stopLabel = "T\u1eaft nh\u1ea1c";

    // Farm
    public static String actionLabel = "Ch\u1ecdn";
    /**
     * actionLabel, just above, holds the same text as choose and selectLabel, and menuLabel holds
     * the same text as menu and tableMenuText; each is its own field.
     */
    public static String menuLabel = "Menu";
    public static String doneLabel = "Xong";
    /**
     * ThirteenCardTable uses this both as the label of its pass command and as the chat text shown
     * over a player who passed, so changing it changes both.
     */
    public static String skipLabel = "B\u1ecf qua";
    /**
     * Same text as labelExit and exitText.
     */
    public static String exitLabel = "Tho\u00e1t";
    public static String homeLabel = "V\u1ec1 nh\u00e0";
    public static String upgradeLabel = "N\u00e2ng c\u1ea5p";
    public static String improveLabel = "C\u1ea3i t\u1ea1o";
    public static String firstChoiceLabel = "Ch\u1ecdn 1";
    public static String secondChoiceLabel = "Ch\u1ecdn 2";
    public static String clearLabel = "D\u1ecdn \u0111\u1ea5t";
    public static String clearConfirmText = "C\u00e2y v\u1eabn c\u00f2n s\u1ed1ng. D\u1ecdn \u0111i?";
    public static String plotLabel = "\u00d4 \u0111\u1ea5t";
    public static String helpConfirmText = "Nh\u1edd b\u1ea1n b\u00e8 gi\u00fap \u0111\u1ee1?";
    /**
     * Ends with a space so a word can be appended directly after it.
     */
    public static String outOfStockText = "H\u1ebft ";
    public static String noItemsText = "Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m n\u00e0o";
    public static String ailmentOneText = "Ti\u00eau ch\u1ea3y";
    public static String ailmentTwoText = "C\u00fam";
    public static String hungryText = "\u0110\u00f3i";
    public static String weakText = "Y\u1ebfu";
    public static String typeOnePrefix = "Con";
    public static String typeTwoPrefix = "Tr\u1ee9ng";
    public static String friendsLabel = "B\u1ea1n b\u00e8";
    public static String friendMissingText = "Ng\u01b0\u1eddi n\u00e0y kh\u00f4ng c\u00f3 trong danh s\u00e1ch b\u1ea1n";
    public static String notOwnerText = "\u0110\u00e2y kh\u00f4ng ph\u1ea3i n\u00f4ng tr\u1ea1i c\u1ee7a b\u1ea1n";
    /**
     * sellPrefix and sellLabel hold the same text; sellPrefix has no trailing space, unlike
     * soldPrefix, so text appended to it needs its own separator.
     */
    public static String sellPrefix = "B\u00e1n";
    public static String sellLabel = "B\u00e1n";
    /**
     * soldPrefix ends and soldSuffix starts with a space, so prefix + 3 + suffix gives the count
     * with one space on each side.
     */
    public static String soldPrefix = "\u0110\u00e3 b\u00e1n ";
    public static String soldSuffix = " s\u1ea3n ph\u1ea9m";
    public static String shopTabTitle = "C\u1eeda h\u00e0ng";
    public static String itemsTabTitle = "V\u1eadt ph\u1ea9m";
    public static String storageTabTitle = "Kho";
    public static String inventoryTabTitle = "T\u00fai \u0111\u1ed3";
    public static String landTabTitle = "\u0110\u1ea5t";
    public static String helpTabTitle = "Gi\u00fap \u0111\u1ee1";
    public static String helpLabel = "Nh\u1edd gi\u00fap";
    public static String waitLabel = "\u0110ang ch\u1edd";
    public static String requestLabel = "Y\u00eau c\u1ea7u";
    public static String leaveText = "R\u1eddi n\u00f4ng tr\u1ea1i n\u00e0y?";
    /**
     * Ends with a space so a value can follow directly.
     */
    public static String collectLabel = "Thu ti\u1ec1n ";
    public static String stallLabel = "S\u1ea1p h\u00e0ng";
    public static String farmStatusTitle = "N\u00f4ng tr\u1ea1i";

    // Card tables
    public static String tableMenuText = "Menu";
    public static String closeText = "\u0110\u00f3ng";
    /**
     * Same text as startText; waitingText below matches waitLabel, and closeText above matches
     * closeLabel, each pair kept as separate fields.
     */
    public static String startButtonText = "B\u1eaft \u0111\u1ea7u";
    public static String chooseText = "Ch\u1ecdn";
    public static String tableChatText = "Tr\u00f2 chuy\u1ec7n";
    public static String readyButtonText = "S\u1eb5n s\u00e0ng";
    public static String waitingText = "\u0110ang ch\u1edd";
    public static String playText = "Ch\u01a1i";
    public static String stakeText = "\u0110\u1eb7t c\u01b0\u1ee3c";
    public static String seatCountText = "S\u1ed1 ng\u01b0\u1eddi";
    public static String inviteText = "M\u1eddi ch\u01a1i";
    public static String stakePromptText = "Nh\u1eadp s\u1ed1 ti\u1ec1n c\u01b0\u1ee3c";
    public static String notReadyText = "C\u00f2n ng\u01b0\u1eddi ch\u01b0a s\u1eb5n s\u00e0ng";
    public static String startText = "B\u1eaft \u0111\u1ea7u";
    public static String standUpText = "\u0110\u1ee9ng d\u1eady";
    public static String swapText = "\u0110\u1ed5i ch\u1ed7";
    public static String settingsText = "C\u00e0i \u0111\u1eb7t";
    public static String quitText = "R\u1eddi b\u00e0n";
    /**
     * Entry i begins with the digit i + 2, so index 0 is the choice for 2 and index 2 the choice
     * for 4; a count n maps to index n - 2.
     */
    public static String[] seatNames = {"2 ng\u01b0\u1eddi", "3 ng\u01b0\u1eddi", "4 ng\u01b0\u1eddi"};
    public static String confirmExit = "V\u00e1n \u0111ang ch\u01a1i. R\u1eddi b\u00e0n?";
    public static String sentText = "\u0110\u00e3 g\u1eedi l\u1eddi m\u1eddi";
    /**
     * Starts with a space so it can be appended directly after a name.
     */
    public static String leftTableText = " \u0111\u00e3 r\u1eddi b\u00e0n";
    /**
     * Starts with a space so a number can precede it, as in 100 followed by this suffix.
     */
    public static String roundSuffix = " xu m\u1ed9t v\u00e1n";
    public static String gameOverMessage = "V\u00e1n ch\u01a1i k\u1ebft th\u00fac";
    public static String revealCardsText = "L\u1eadt b\u00e0i!";

    // Game hub
    public static String[] levelNames = {"Ti\u1ebfn l\u00ean", "M\u1eadu binh", "Ph\u1ecfm", "Ba c\u00e2y", "C\u00e2u c\u00e1"};

    // Fishing
    public static String exitText = "Tho\u00e1t";
    public static String resultCommandText = "Th\u1ea3 c\u00e2u";
    public static String stopText = "K\u00e9o c\u1ea7n";
    public static String sequenceStartText = "C\u00e1 c\u1eafn c\u00e2u!";
    public static String sequenceFailedText = "C\u00e1 s\u1ed5ng m\u1ea5t r\u1ed3i!";

    // Tutorial
    public static String continueLabel = "Ti\u1ebfp";
    public static String skipConfirmText = "B\u1ecf qua ph\u1ea7n h\u01b0\u1edbng d\u1eabn?";

    /** Home screen guide: one page set per step, steps 0 to 4. */
    public static String[][] getTutorialTexts() {
        // Builds fresh arrays on every call, so a caller may change the result without affecting
        // later calls, at the cost of an allocation each time; the other guide getters below work
        // the same way.
        return new String[][] {
                {"Ch\u00e0o m\u1eebng b\u1ea1n! \u0110\u00e2y l\u00e0 ng\u00f4i nh\u00e0 c\u1ee7a b\u1ea1n."},
                {"N\u00fat n\u00e0y m\u1edf t\u00fai \u0111\u1ed3, n\u01a1i c\u1ea5t v\u1eadt ph\u1ea9m c\u1ee7a b\u1ea1n."},
                {"N\u00fat n\u00e0y \u0111\u01b0a b\u1ea1n ra th\u00e0nh ph\u1ed1 \u0111\u1ec3 g\u1eb7p b\u1ea1n b\u00e8."},
                {"N\u00fat n\u00e0y m\u1edf c\u1eeda h\u00e0ng. H\u00e3y mua \u0111\u1ed3 \u0111\u1ec3 trang tr\u00ed nh\u00e0."},
                {"B\u1ea1n \u0111\u00e3 s\u1eb5n s\u00e0ng. Ch\u00fac b\u1ea1n ch\u01a1i vui v\u1ebb!"}
        };
    }

    /** City map guide: one page set per marker, steps 0 to 3. */
    public static String[][] getLevelTexts() {
        // Step 0 has two pages and steps 1 to 3 have one each. The second page of step 0 is the
        // same text as the second page of step 0 in getIntroTexts and as getResultTexts index 1.
        return new String[][] {
                {"D\u00f9ng ph\u00edm \u0111i\u1ec1u h\u01b0\u1edbng \u0111\u1ec3 \u0111i l\u1ea1i.", "B\u1ea5m ph\u00edm 8 \u0111\u1ec3 \u0111i ti\u1ebfp."},
                {"\u0110\u00e2y l\u00e0 c\u1ed5ng v\u00e0o khu tr\u00f2 ch\u01a1i."},
                {"\u0110\u00e2y l\u00e0 \u0111\u01b0\u1eddng ra n\u00f4ng tr\u1ea1i."},
                {"\u0110\u00e2y l\u00e0 c\u1eeda h\u00e0ng c\u1ee7a th\u00e0nh ph\u1ed1."}
        };
    }

    /** Guest farm guide: one page set per marker, steps 0 to 3. */
    public static String[][] getShortTexts() {
        // Every step here has a single page, so pages[step][0] is the whole text for that step.
        return new String[][] {
                {"\u0110\u00e2y l\u00e0 n\u00f4ng tr\u1ea1i c\u1ee7a b\u1ea1n b\u00e8."},
                {"B\u1ea1n c\u00f3 th\u1ec3 gi\u00fap t\u01b0\u1edbi n\u01b0\u1edbc v\u00e0 b\u1eaft s\u00e2u."},
                {"Khi c\u00e2y ch\u00edn, c\u00f3 th\u1ec3 h\u00e1i tr\u1ed9m m\u1ed9t \u00edt."},
                {"B\u1ea5m n\u00fat v\u1ec1 nh\u00e0 \u0111\u1ec3 tr\u1edf l\u1ea1i."}
        };
    }

    /** Own farm guide: one page set per step, steps 0 to 4. */
    public static String[][] getBonusTexts() {
        // Five steps, each a single page, as in getTutorialTexts.
        return new String[][] {
                {"\u0110\u00e2y l\u00e0 \u00f4 \u0111\u1ea5t. Ch\u1ecdn \u00f4 \u0111\u1ea5t \u0111\u1ec3 gieo h\u1ea1t."},
                {"Nh\u1edb t\u01b0\u1edbi n\u01b0\u1edbc cho c\u00e2y m\u1ed7i ng\u00e0y."},
                {"Khi c\u00e2y ch\u00edn, ch\u1ecdn \u00f4 \u0111\u1ea5t \u0111\u1ec3 thu ho\u1ea1ch."},
                {"\u0110\u00e2y l\u00e0 chu\u1ed3ng nu\u00f4i. H\u00e3y mua v\u1eadt nu\u00f4i \u1edf c\u1eeda h\u00e0ng."},
                {"\u0110\u00e2y l\u00e0 ao c\u00e1. Th\u1ea3 c\u00e1 v\u00e0 cho c\u00e1 \u0103n nh\u00e9."}
        };
    }

    /** Stage guide: one page set per step. */
    public static String[][] getStageTexts() {
        // Three steps, indexes 0 to 2, each a single page.
        return new String[][] {
                {"\u0110i t\u1edbi \u0111i\u1ec3m \u0111\u00e1nh d\u1ea5u \u0111\u1ec3 b\u1eaft \u0111\u1ea7u."},
                {"L\u00e0m theo h\u01b0\u1edbng d\u1eabn tr\u00ean m\u00e0n h\u00ecnh."},
                {"Ho\u00e0n th\u00e0nh \u0111\u1ec3 nh\u1eadn ph\u1ea7n th\u01b0\u1edfng."}
        };
    }

    /** First visit guide of the city: one page set per step, steps 0 to 4. */
    public static String[][] getIntroTexts() {
        // Step 0 has two pages and steps 1 to 4 have one each.
        return new String[][] {
                {"Ch\u00e0o m\u1eebng b\u1ea1n \u0111\u1ebfn th\u00e0nh ph\u1ed1!", "B\u1ea5m ph\u00edm 8 \u0111\u1ec3 \u0111i ti\u1ebfp."},
                {"\u0110\u00e2y l\u00e0 l\u1ed1i v\u00e0o n\u00f4ng tr\u1ea1i."},
                {"\u0110\u00e2y l\u00e0 khu tr\u00f2 ch\u01a1i."},
                {"\u0110\u00e2y l\u00e0 b\u1ea3ng th\u00f4ng b\u00e1o."},
                {"H\u00e3y l\u00e0m quen v\u1edbi m\u1ecdi ng\u01b0\u1eddi nh\u00e9."}
        };
    }

    /** Pages shown when a guide is finished. */
    public static String[] getResultTexts() {
        // A flat array of pages rather than steps, so it is indexed by page alone, 0 then 1.
        return new String[] {"B\u1ea1n \u0111\u00e3 ho\u00e0n th\u00e0nh ph\u1ea7n h\u01b0\u1edbng d\u1eabn.", "B\u1ea5m ph\u00edm 8 \u0111\u1ec3 \u0111i ti\u1ebfp."};
    }
}
