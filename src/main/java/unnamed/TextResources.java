package unnamed;

public final class TextResources {
    static String[] greetings = {
            "D\u1eady s\u01a1m th\u1ebf ?",
            "Ch\u00fac bu\u1ed5i s\u00e1ng t\u1ed1t l\u00e0nh",
            "Tr\u01b0a r\u00f9i k\u00eca",
            "Online vui v\u1ebb!",
            "Kh\u00f4ng h\u1ecdc b\u00e0i \u00e0",
            "Kh\u00f4ng ng\u1ee7 \u00e0?"
    };

    static String webVisitMessage = "Gh\u00e9 th\u0103m web c\u00e1c b\u1ea1n nh\u00e9! \nmodsite.example";
    static String loginNowLabel = "Truy c\u1eadp ngay";
    static String homeQuestion = "\u0110\u1ebfn trang ch\u1ee7?";
    static String updateLoginText = "c\u1eadp nh\u1eadp ";
    static String weedKillingInProgress = "\u0110ang di\u1ec7t sau c\u1ecf";
    static String weedKillingDone = "H\u1ebft thu\u1ed1c di\u1ec7t c\u1ecf r\u1ed5i";
    static String pesticideOut = "H\u1ebft thu\u1ed1c tr\u1eeb s\u00e2u";
    static String weedAndPestKilled = "\u0110\u00e3 di\u1ec7t c\u1ecf v\u00e0 s\u00e2u";
    static String noWeedOrPest = "Kh\u00f4ng c\u00f3 c\u1ecf v\u00e0 s\u00e2u";
    static String noFertilizer = "Kh\u00f4ng c\u00f3 ph\u00e2n";
    static String fertilizingInProgress = "\u0110ang b\u00f3n ph\u00e2n";
    static String fertilizerOut = "H\u1ebft ph\u00e2n b\u00f3n";
    static String fertilized = "\u0110\u00e3 b\u00f3n ph\u00e2n";
    static String noFertilizerAllHealthy = "Kh\u00f4ng b\u00f3n ph\u00e2n\nT\u1ea5t c\u1ea3 \u0111\u1ec1u kh\u1ecfe";
    static String warningLabel = "C\u1ea3nh b\u00e1o:";
    static String againText = "l\u1ea1i ";
    static String caringInProgress = "\u0110ang ch\u0103m s\u00f3c";
    static String notHungry = "Kh\u00f4ng \u0111\u00f3i\n";
    static String fullStomach = "No b\u1ee5ng";
    static String foodOut = "H\u1ebft th\u1ee9c \u0103n";
    static String notSupported = "Ch\u01b0a h\u1ed7 tr\u1ee3";
    static String healingInProgress = "\u0110ang ch\u1eefa b\u1ec7nh (";
    static String diarrheaDone = "H\u1ebft ti\u00eau ch\u1ea3y";
    static String diarrheaMedicineOut = "H\u1ebft thu\u1ed1c ti\u00eau ch\u1ea3y";
    static String coughDone = "H\u1ebft c\u00fam";
    static String coughMedicineOut = "H\u1ebft thu\u1ed1c c\u00fam";
    static String injectingMedicineInProgress = "\u0110ang b\u01a1m thu\u1ed1c (";
    static String tonicOut = "H\u00eat thu\u1ed1c b\u1ed5";
    static String medicineInjected = "\u0110\u00e3 b\u01a1m thu\u1ed1c";
    static String caringDone = "\u0110\u00e3 ch\u0103m s\u00f3c xong.";
    static String nothingToDo = "Kh\u00f4ng c\u00f3 vi\u1ec7c \u0111\u1ec3 l\u00e0m.";
    static String farmTitle = "Avatar 210 Auto Farm V5.1  ";
    static String harvestingInProgress = "\u0110ang thu ho\u1ea1ch";
    static String nothingAtAll = "Kh\u00f4ng c\u00f3 g\u00ec c\u1ea3";
    static String wateringInProgress = "\u0110ang t\u01b0\u1edbi";
    static String wateredDone = "\u0110\u00e3 t\u01b0\u1edbi n\u01b0\u1edbc";
    static String setContentText = "\u0110\u1eb7t n\u1ed9i dung";
    static String onLabel = "B\u1eadt";
    static String offLabel = "T\u1eaft";
    static String guideLabel = "H\u01b0\u1edbng d\u1eabn";
    static String autoChatName = "AutoChat";
    static String autoChatDescription = "C\u00e1c l\u1eddi chat \u0111\u01b0\u1ee3c \u0111\u1eb7t tr\u00ean c\u00e1c d\u00f2ng kh\u00e1c nhau.";
    static String autoChatMenuTitle = "AutoChat Menu";
    static String autoKissLabel = "AuTo Kiss";
    static String autoKissOnMessage = "\u0110\u00e3 b\u1eadt Auto Kiss";
    static String autoKissOffMessage = "\u0110\u00e3 t\u1eaft Auto Kiss";
    static String errorSuffix = " l\u1ed7i\n";
    static String autoChatTitle = "AutoChat";
    static String okLabel = "OK";
    static String cancelLabel = "H\u1ee7y";
    static String autoChatGuide = "H\u01b0\u1edbng d\u1eabn: M\u1ed7i l\u1eddi nh\u1eafn \u0111\u1ec3 \u1edf m\u1ed7i d\u00f2ng.";
    static String autoChatStartedMessage = "\u0110\u00e3 kh\u1edfi \u0111\u1ed9ng autochat";
    static String autoChatStoppedMessage = "\u0110\u00e3 d\u1eebng autochat";
    static String seedsEmptyMessage = "Kho \u0111\u00e3 h\u1ebft gi\u1ed1ng.";
    static String sowingInProgress = "\u0110ang gieo h\u1ea1t ...";
    static String seedsOutMessage = "H\u1ebft gi\u1ed1ng r\u1ed3i!\nMua th\u00eam \u0111i!";
    static String sowingDone = "\u0110\u00e3 gieo h\u1ea1t xong";
    static String nothingToDoSow = "Kh\u00f4ng c\u00f3 vi\u1ec7c \u0111\u1ec3 l\u00e0m";
    static String healingDone = "Ch\u1eefa xong";
    static String nothingToDoHeal = "Kh\u00f4ng c\u00f3 g\u00ec \u0111\u1ec3 l\u00e0m";
    static String tonicDone = "B\u01a1m thu\u1ed1c xong";
    static String nothingToDoTonic = "Kh\u00f4ng c\u00f3 g\u00ec \u0111\u1ec3 l\u00e0m";
    static String versionSuffix = "phi\u00ean b\u1ea3n.";
    static String sellingInProgress = "\u0110ang b\u00e1n";
    static String tooYoung = "C\u00f2n non";
    static String bloodPumpDone = "B\u01a1m m\u00e1u \u0111i \u0111\u00e3";
    static String byeMessage = "Bye bye T.T";
    static String soldPrefix = "\u0110\u00e3 b\u00e1n ";
    static String conSuffix = " con";
    static String nothingToSell = "Kh\u00f4ng c\u00f3 g\u00ec \u0111\u1ec3 b\u00e1n";
    static String pleasePrefix = "H\u00e3y ";
    static String noFeedMessage = "Kh\u00f4ng cho \u0103n\nT\u1ea5t c\u1ea3 \u0111\u1ec1u kh\u00f4ng \u0111\u00f3i";
    static String feedDone = "Cho \u0103n xong";
    static String noticeLabel = "Ch\u00fa \u00fd:";
    static String feedDoneAlt = "Cho \u0103n xong";
    static String itemsRemainMessage = "V\u1eadt ph\u1ea9m c\u00f2n nhi\u1ec1u\nkh\u00f4ng c\u1ea7n mua";

    static String[] careMenuItems = {
            "Ch\u0103m s\u00f3c all", "N\u00f4ng tr\u1ea1i", "V\u1eadt nu\u00f4i",
            "Mua full v\u1eadt ph\u1ea9m", "C\u1eeda h\u00e0ng", "R\u00fat ti\u1ec1n nhanh",
            "\u0110\u0103ng xu\u1ea5t", "Chuy\u1ec3n nh\u00e2n v\u1eadt", "Ch\u0103m s\u00f3c nhanh"
    };

    static String[] mainMenuItems = {
            "Ti\u1ec7n \u00edch", "C\u1eeda h\u00e0ng", "Th\u00f4ng tin", "\u0110\u0103ng xu\u1ea5t"
    };

    static String[] actionMenuItems = {
            "Xem gi\u1edd", "Auto Chat", "Auto Kiss", "Nhi\u1ec7m v\u1ee5",
            "Th\u1ee3 kh\u00f3a", "\u0110\u1ea5u gi\u00e1 ng\u01b0\u1ee3c", "L\u00e1i bu\u00f4n c\u00e1",
            "L\u00e1i bu\u00f4n n\u00f4ng tr\u1ea1i", "Sao ch\u00e9p", "Cho \u0103n xin"
    };

    static String[] extraMenuItems = {
            "ATM", "Th\u1ee9c \u0103n 1", "Th\u1ee9c \u0103n 2", "V\u00e9 S\u1ed1",
            "Quay s\u1ed1", "Pet shop", "Th\u1ee3 kim ho\u00e0n", "Trao \u0111\u1ed5i \u0111\u00e1"
    };

    static String[] farmActionItems = {
            "T\u01b0\u1edbi n\u01b0\u1edbc", "Di\u1ec7t c\u1ecf, s\u00e2u", "B\u00f3n ph\u00e2n",
            "Thu ho\u1ea1ch", "Gieo h\u1ea1t", "Cho \u0103n", "Ch\u1eefa b\u1ec7nh",
            "Thu\u1ed1c b\u1ed5", "B\u00e1n", "Time s\u1ed1ng"
    };

    static String[] imageFileNames = {
            "bug_delete.png", "cookie_chocolate.png", "cart.png",
            "tree.png", "thucan.png", "vac.png", "thuocbo.png",
            "money.png", "lon.png", "ga.png", "vit.png",
            "ca.png", "dongho.png"
    };

    static String[] sellMenuItems = {
            "B\u00e1n l\u1ee3n", "B\u00e1n g\u00e0", "B\u00e1n v\u1ecbt", "B\u00e1n c\u00e1", "B\u00e1n h\u1ebft"
    };

    static String[] sowPromptItems = {
            "C\u00f3", "Gieo h\u1ea1t lu\u00f4n?", "V\u00e0o c\u1eeda h\u00e0ng?"
    };

    static String[] emptyFarmLabels = {
            "Kh\u00f4ng c\u00f3 con v\u1eadt n\u00e0o trong farm.", " Gi\u1edd", " Ng\u00e0y "
    };

    /** Dialog button and prompt labels. */
    static String[] dialogButtonLabels = {
            "OK", "Quay l\u1ea1i", "H\u1ee7y", "L\u01b0u", "X\u00f3a", "S\u1eeda",
            "Th\u00eam nh\u00e2n v\u1eadt", "Chuy\u1ec3n Nh\u00e2n V\u1eadt", "Menu",
            "Nh\u1eadp t\u00e0i kho\u1ea3n", "Nh\u1eadp m\u1eadt kh\u1ea9u", "2.1.0",
            "\u0110ang chuy\u1ec3n t\u00e0i kho\u1ea3n"
    };

    /** Labels for the repeated-giving prompt. */
    static String[] feedCountLabels = {
            "S\u1ed1 l\u1ea7n cho", "S\u1ed1 l\u1ea7n cho kh\u00f4ng \u0111\u00fang",
            "\u0110ang cho...", "cho", "\u0110\u00e3 cho ", " l\u1ea7n"
    };
    static String footerText = "\nphi\u00ean b\u1ea3n mod b\u1edfi ModAuthor\u0001";
}
