package dalvono.kingsfree;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int beercan=0x7f020000;
        public static final int cantab=0x7f020001;
        public static final int card_front_test=0x7f020002;
        public static final int cardback_grey_scale=0x7f020003;
        public static final int cards=0x7f020004;
        public static final int cards2=0x7f020005;
        public static final int earthrise=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int left=0x7f020008;
        public static final int logo=0x7f020009;
        public static final int right=0x7f02000a;
        public static final int rule_border=0x7f02000b;
        public static final int title_screen=0x7f02000c;
        public static final int tutorial_1=0x7f02000d;
        public static final int tutorial_2=0x7f02000e;
        public static final int tutorial_3=0x7f02000f;
        public static final int tutorial_4=0x7f020010;
        public static final int upgrade=0x7f020011;
        public static final int wood=0x7f020012;
        public static final int wood_table=0x7f020013;
    }
    public static final class id {
        public static final int adView=0x7f060003;
        public static final int blue=0x7f060011;
        public static final int btnOptions=0x7f060006;
        public static final int btnStart=0x7f060005;
        public static final int button1=0x7f060016;
        public static final int button2=0x7f060018;
        public static final int button3=0x7f06001a;
        public static final int cancel=0x7f060014;
        public static final int cardPreview=0x7f060012;
        public static final int cardRules=0x7f06000b;
        public static final int cardTable=0x7f060001;
        public static final int gameLayout=0x7f060000;
        public static final int green=0x7f06000f;
        public static final int hideTutorial=0x7f060019;
        public static final int imageView1=0x7f060004;
        public static final int label=0x7f060009;
        public static final int logo=0x7f060007;
        public static final int new_rule_textbox=0x7f060008;
        public static final int red=0x7f06000d;
        public static final int ruleOptions=0x7f06000a;
        public static final int saveRules=0x7f060013;
        public static final int textBlue=0x7f060010;
        public static final int textGreen=0x7f06000e;
        public static final int textRed=0x7f06000c;
        public static final int tutorialFlipper=0x7f060015;
        public static final int tutorialPage=0x7f060017;
        public static final int upgrade=0x7f060002;
    }
    public static final class layout {
        public static final int game=0x7f030000;
        public static final int main=0x7f030001;
        public static final int my_logo=0x7f030002;
        public static final int new_rule=0x7f030003;
        public static final int option_list_item=0x7f030004;
        public static final int options=0x7f030005;
        public static final int rule_view=0x7f030006;
        public static final int tutorial=0x7f030007;
    }
    public static final class raw {
        public static final int can_open=0x7f040000;
        public static final int flip=0x7f040001;
    }
    public static final class string {
        public static final int kings=0x7f050000;
        public static final int options=0x7f050001;
    }
}
