/*
 * Pairs emoji text codes with drawable resources through two parallel arrays: the code at index i
 * is drawn with the image at the same index.
 */
package com.quarebex.coolelf.express_emoji;

import com.quarebex.coolelf.R;

public class MsgFaceUtils {
	
	/**
	 * Twenty codes, from [em1] to [em20]. Their order must match faceImgs, so adding or removing a
	 * code here needs the same change there.
	 */
	public static String[]  faceImgNames = {
		                                           "[em1]", "[em2]", "[em3]", "[em4]",
		                                           "[em5]", "[em6]", "[em7]", "[em8]",
		                                           "[em9]", "[em10]", "[em11]", 
		                                           "[em12]", "[em13]", "[em14]", "[em15]",
		                                           "[em16]", "[em17]", "[em18]", "[em19]", "[em20]",
	                                         };

	/**
	 * Also twenty entries, in the same order as the codes; for example, index 4 pairs "[em5]" with
	 * emoji_em5.
	 */
	public static int[] faceImgs = {R.drawable.emoji_em1, R.drawable.emoji_em2, R.drawable.emoji_em3, R.drawable.emoji_em4, 
                                        R.drawable.emoji_em5, R.drawable.emoji_em6, R.drawable.emoji_em7, R.drawable.emoji_em8, 
                                        R.drawable.emoji_em9, R.drawable.emoji_em10, R.drawable.emoji_em11, R.drawable.emoji_em12,
                                        R.drawable.emoji_em13, R.drawable.emoji_em14, R.drawable.emoji_em15, R.drawable.emoji_em16, 
                                        R.drawable.emoji_em17, R.drawable.emoji_em18, R.drawable.emoji_em19, R.drawable.emoji_em20,
                                   };

}
