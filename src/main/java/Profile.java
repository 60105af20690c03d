/*
 * Holds one player's saved game state (gold, money, a 19-by-23 grid of per-level values, purchase
 * counters and per-level respawn flags) and moves it through the base profile's lifecycle hooks.
 * The local save and the server save write the same fields in the same order, except that the
 * local one starts with the language index, and each loader must read back exactly that order.
 * Loading with version 1 converts an older layout of four ints per level into the current grid.
 * Synchronization merges another profile by keeping the larger of each value, then records the
 * score and saves common data.
 */
import com.jalrorel.sdk.DataInputStreamEx;
import com.jalrorel.sdk.DataOutputStreamEx;
import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.XInt;
import com.jalrorel.sdk.YourCraftProfile;

import java.io.IOException;

public class Profile extends YourCraftProfile
{
	public int gold_;
	public int last_done_level_;
	/**
	 * Per-level values, 19 rows by 23 slots, stored on disk as shorts, so a value outside short
	 * range does not survive a save and reload.
	 */
	public int[][] level_info_;
	public XInt local_money_;
	public byte num_bought_checkpoints_;
	public byte num_invitations_;
	public int num_destroyed_objects_;
	public short num_boughts_;
	public int num_bought_charges_;
	/**
	 * Starts at -1, but the constructor then copies Main.curLangIdx.
	 */
	public int curLangIdx = -1;

	/**
	 * Set to true after a load or a sync whenever last_done_level_ is above zero.
	 */
	public boolean needBu;
	public boolean[] pokupRespawnLevels;
	
	public Profile()
	{
		needBu =false;
		level_info_ = new int [19][23];
		local_money_ = new XInt(0);
		num_bought_checkpoints_ = 0;
		num_invitations_ = 0;
		num_destroyed_objects_ = 0;
		num_boughts_ = 0;
		pokupRespawnLevels = new boolean[19];
		curLangIdx = Main.curLangIdx;
		gold_ = 0;
		local_money_.set(0);
		last_done_level_ = 0;
		for (int i = 0; i < 19; i++)
		{
			for (int j = 0; j < 23; j++)
			{
				level_info_[i][j] = 0;
			}
			// Slot 1 starts at -1 rather than 0, so during a sync, where each slot keeps the
			// larger value, any recorded value replaces it.
			level_info_[i][1] = -1;
		}

		num_invitations_ = 0;
		num_bought_checkpoints_ = 0;
		num_destroyed_objects_ = 0;
		num_boughts_ = 0;
		
		for (int i = 0; i < 19; i++)
		{
			pokupRespawnLevels[i] = false;
		}
		
		needBu = false;
	}

	@Override
	protected void onDeactivate()
	{
		// After this, onSave, onLoad or ClearProfileData on this object would throw
		// NullPointerException, because they use these fields directly.
		level_info_ = null;
		local_money_ = null;
		Utils.gc();
	}

	public static Profile active = null;
	@Override
	protected void onActivate()
	{
		// onProfileSynchronization reads gold_ and last_done_level_ from this static reference
		// rather than from this.
		active = this;
	}

	@Override
	protected void onLoad(DataInputStreamEx in, int version)
			throws IOException
	{
		Game.needSync = false;
		curLangIdx = in.readInt();
		gold_ = in.readInt();
		last_done_level_ = in.readInt();
		// Old slots 1 and 2 become new slots 0 and 1, and old slots 0 and 3 are dropped; for
		// example, the old row {x, 5, 100, y} gives [0]=5, [1]=100 and sets slots 2, 4, 5, 6, 10,
		// 11, 12, 16, 17 and 18 to 1.
		if (version == 1)
		{
			// old format: 4 ints per level
			int tmp_levelinfo[][] = new int [19][4];
			for (int i = 0; i < 19; i++)
				for (int j = 0; j < 4; j++)
					tmp_levelinfo[i][j] = in.readInt();
			for (int i = 0; i < 19; i++)
			{
				level_info_[i][0] = tmp_levelinfo[i][1];
				level_info_[i][1] = tmp_levelinfo[i][2];
				for (int j = 2; j < 23; j++) level_info_[i][j] = 0;
				if (level_info_[i][1] == 100)
				{
					level_info_[i][2] = 1;
					level_info_[i][4] = 1;
					level_info_[i][5] = 1;
					level_info_[i][6] = 1;
					level_info_[i][10] = 1;
					level_info_[i][11] = 1;
					level_info_[i][12] = 1;
					level_info_[i][16] = 1;
					level_info_[i][17] = 1;
					level_info_[i][18] = 1;
					// Level 0 is excluded, and achievement 33 is granted only when
					// Game.GetMedal(100) returns 3.
					if (i > 0 && Game.GetMedal(level_info_[i][1]) == 3)
						addAchievement(33);
				}
			}
		}
		else
		{
			// The current format is 19*23 = 437 shorts, matching what onSave writes.
			for (int i = 0; i < 19; i++)
				for (int j = 0; j < 23; j++)
					level_info_[i][j] = in.readShort();
		}
		local_money_.readFrom(in);
		num_bought_checkpoints_ = in.readByte();
		num_invitations_ = in.readByte();
		num_destroyed_objects_ = in.readInt();
		num_boughts_ = in.readShort();
		num_bought_charges_ = in.readInt();
		
		for (int i = 0; i < 19; i++)
		{
			pokupRespawnLevels[i] = in.readBoolean();
		}
		
		needBu = last_done_level_ > 0;
	}

	@Override
	protected void onSave(DataOutputStreamEx out)
			throws IOException
	{
		// Field order here must match onLoad exactly, since the stream carries no field tags.
		out.writeInt(curLangIdx);
		out.writeInt(gold_);
		out.writeInt(last_done_level_);
		for (int i = 0; i < 19; i++)
			for (int j = 0; j < 23; j++)
				out.writeShort(level_info_[i][j]);
		local_money_.writeTo(out);
		out.writeByte(num_bought_checkpoints_);
		out.writeByte(num_invitations_);
		out.writeInt(num_destroyed_objects_);
		out.writeShort(num_boughts_);
		out.writeInt(num_bought_charges_);
		for (int i = 0; i < 19; i++)
		{
			out.writeBoolean(pokupRespawnLevels[i]);
		}
	}

	/**
	 * Restores progress and counters to their constructor values; respawn flags, bought charges
	 * and the language index keep their current values.
	 */
	public void ClearProfileData(boolean clear_ranks)
	{
		gold_ = 0;
		local_money_.set(0);
		last_done_level_ = 0;
		for (int i = 0; i < 19; i++)
		{
			for (int j = 0; j < 23; j++)
			{
				level_info_[i][j] = 0;
			}
			level_info_[i][1] = -1;
		}
		num_invitations_ = 0;
		num_bought_checkpoints_ = 0;
		num_destroyed_objects_ = 0;
		num_boughts_ = 0;
		
		needBu = false;
	}

	// syncing
	@Override
	protected void onLoadFromServer(DataInputStreamEx in, int version)
			throws IOException
	{
		// The server stream has no language index, so it starts at gold, matching onSaveToServer.
		gold_ = in.readInt();
		last_done_level_ = in.readInt();
		if (version == 1)
		{
			// old format: 4 ints per level
			int tmp_levelinfo[][] = new int [19][4];
			for (int i = 0; i < 19; i++)
				for (int j = 0; j < 4; j++)
					tmp_levelinfo[i][j] = in.readInt();
			for (int i = 0; i < 19; i++)
			{
				level_info_[i][0] = tmp_levelinfo[i][1];
				level_info_[i][1] = tmp_levelinfo[i][2];
				for (int j = 2; j < 23; j++) level_info_[i][j] = 0;
				if (level_info_[i][1] == 100)
				{
					level_info_[i][2] = 1;
					level_info_[i][4] = 1;
					level_info_[i][5] = 1;
					level_info_[i][6] = 1;
					level_info_[i][10] = 1;
					level_info_[i][11] = 1;
					level_info_[i][12] = 1;
					level_info_[i][16] = 1;
					level_info_[i][17] = 1;
					level_info_[i][18] = 1;
					if (i > 0 && Game.GetMedal(level_info_[i][1]) == 3)
						addAchievement(33);
				}
			}
		}
		else
		{
			for (int i = 0; i < 19; i++)
				for (int j = 0; j < 23; j++)
					level_info_[i][j] = in.readShort();
		}
		local_money_.readFrom(in);
		num_bought_checkpoints_ = in.readByte();
		num_invitations_ = in.readByte();
		num_destroyed_objects_ = in.readInt();
		num_boughts_ = in.readShort();
		num_bought_charges_ = in.readInt();
		
		for (int i = 0; i < 19; i++)
		{
			pokupRespawnLevels[i] = in.readBoolean();
		}
	}

	@Override
	protected void onSaveToServer(DataOutputStreamEx out)
			throws IOException
	{
		out.writeInt(gold_);
		out.writeInt(last_done_level_);
		for (int i = 0; i < 19; i++)
			for (int j = 0; j < 23; j++)
				out.writeShort(level_info_[i][j]);
		local_money_.writeTo(out);
		out.writeByte(num_bought_checkpoints_);
		out.writeByte(num_invitations_);
		out.writeInt(num_destroyed_objects_);
		out.writeShort(num_boughts_);
		out.writeInt(num_bought_charges_);
		for (int i = 0; i < 19; i++)
		{
			out.writeBoolean(pokupRespawnLevels[i]);
		}
	}

	@Override
	protected void onProfileSynchronization(YourCraftProfile profile)
	{
		Profile another = (Profile)profile;
		// Each counter keeps the larger of the two sides, so a merge never lowers progress or
		// money.
		gold_ = Math.max(active.gold_ , another.gold_);
		last_done_level_ = Math.max(active.last_done_level_ , another.last_done_level_);
		for (int i = 0; i < 19; i++)
			for (int j = 0; j < 23; j++)
				if (level_info_[i][j] < another.level_info_[i][j])
					level_info_[i][j] = another.level_info_[i][j];
		local_money_.set(Math.max(local_money_.get() , another.local_money_.get()));
		num_bought_checkpoints_ = (byte)Math.max(num_bought_checkpoints_ , another.num_bought_checkpoints_);
		num_invitations_ = (byte)Math.max(num_invitations_ , another.num_invitations_);
		num_destroyed_objects_ = Math.max(num_destroyed_objects_ , another.num_destroyed_objects_);
		active.num_boughts_ = (short)(byte)Math.max(num_boughts_ , another.num_boughts_);

		for (int i = 0; i < 19; i++)
		{
			// A flag that is set on either side stays set.
			pokupRespawnLevels[i] |= another.pokupRespawnLevels[i];
		}

		// The score is computed only after the merge, so the record reflects the combined
		// progress.
		int sumpoints = Game.GetScore();
		Game.addRecord(getProfileName(), sumpoints);
		Game.SaveCommon();
		
		needBu = last_done_level_ > 0;
	}

	@Override
	protected void onDemoDialog(String tittle, String text, String sms_num,
			String sms_text, String url)
	{
		// Forwards the dialog fields unchanged to Game.
		Game.setStateDefAbout(tittle, text, sms_num, sms_text, url);
	}

	@Override
	protected boolean canApplyProduct(int product)
	{
		// Every product is accepted.
		return true;
	}

	@Override
	protected void onPurchaseStateChanged(int product, int state,
			int billing_type)
	{
		// Removes 5 charges, first from num_bought_charges_ and then from Game.num_charges_. With
		// bought=3 and game=4, game becomes 2 and bought becomes 0. With bought=1 and game=2,
		// bought becomes -2 and game becomes 0, so the shortfall is kept as a negative value.
		if (product == 0 && billing_type == 2 && state == 2)
		{
			num_boughts_ --;
			if (num_bought_charges_>=5)
			{
				num_bought_charges_ -= 5;
			}
			else if ( Game.num_charges_ + num_bought_charges_ >= 5)
			{
				Game.num_charges_ -= 5 - num_bought_charges_;
				num_bought_charges_ = 0;
			}
			else 
			{
				num_bought_charges_ = Game.num_charges_+num_bought_charges_-5;
				Game.num_charges_ = 0;
			}
			// Writes the changed counters out immediately.
			save();
		}
	}

	protected void onEarnStateChanged(int earn, int earnState, int earnType)
	{
	}

	@Override
	protected void onEarnStateChanged(int earn, int earnState, int charges,
			int complete)
	{
	}
	
	/**
	 * Returns the base class's getDefString result unchanged.
	 */
	public String getDS()
	{
		return getDefString();
	}
};
