# Stand-in for ARB's Perl module (see README), with just what oezy's macro.perl calls. The database
# is a tab-separated text file (first line: the column names, among them name and marked), which
# the running stand-in server bin/arb_ntree names in its server file. A transaction reads the file,
# its commit writes the marks back; remote commands are appended to DATABASE.remote.
package ARB;

use strict;
use warnings;

my $error;

# The server file of the ARB run in $ENV{ARB_PID}, as the ARB_DB_SERVER line of arb_tcp.dat names it.
sub server_file {
    CORE::open(my $tcp, '<', "$ENV{ARBHOME}/lib/arb_tcp.dat") or return;
    my ($line) = grep { /^\s*ARB_DB_SERVER/ } <$tcp>;
    CORE::close($tcp);
    return unless $line;
    my $file = (split(/:/, $line))[1];
    $file =~ s/^\s+|\s+$//g;
    $file =~ s/\$\(USER\)/$ENV{USER}/g;
    $file =~ s/\$\(ARB_PID\)/$ENV{ARB_PID}/g;
    return $file;
}

sub open {
    my ($server, $mode) = @_;
    my $file = server_file();
    my $fh;
    if (!defined $file || !CORE::open($fh, '<', $file)) {
        $error = "no ARB database server is running (" . ($file // 'no arb_tcp.dat') . ")";
        return;
    }
    my $db = <$fh>;
    CORE::close($fh);
    chomp $db;
    return { db => $db, mode => $mode, species => [] };
}

sub await_error { return $error; }

sub begin_transaction {
    my ($gb_main) = @_;
    CORE::open(my $fh, '<', $gb_main->{db}) or return "cannot read $gb_main->{db}: $!";
    chomp(my @lines = <$fh>);
    CORE::close($fh);
    my @columns = split(/\t/, shift(@lines));
    my @species;
    for my $line (@lines) {
        my %fields;
        @fields{@columns} = split(/\t/, $line, -1);
        push(@species, { main => $gb_main, index => scalar(@species), fields => \%fields });
    }
    $gb_main->{columns} = \@columns;
    $gb_main->{species} = \@species;
    return;
}

sub commit_transaction {
    my ($gb_main) = @_;
    return if $gb_main->{mode} !~ /w/;
    CORE::open(my $fh, '>', $gb_main->{db}) or return "cannot write $gb_main->{db}: $!";
    my @columns = @{ $gb_main->{columns} };
    print $fh join("\t", @columns), "\n";
    for my $species (@{ $gb_main->{species} }) {
        print $fh join("\t", map { $species->{fields}{$_} // '' } @columns), "\n";
    }
    CORE::close($fh);
    return;
}

sub close { }

sub write_flag {
    my ($gb_species, $flag) = @_;
    $gb_species->{fields}{marked} = $flag ? 1 : 0;
    return;
}

package BIO;

sub first_species { return $_[0]{species}[0]; }

sub next_species {
    my ($gb_species) = @_;
    return $gb_species->{main}{species}[ $gb_species->{index} + 1 ];
}

sub first_marked_species {
    my ($gb_main) = @_;
    my $gb_species = first_species($gb_main);
    return ($gb_species && $gb_species->{fields}{marked}) ? $gb_species : next_marked_species($gb_species);
}

sub next_marked_species {
    my ($gb_species) = @_;
    while ($gb_species && ($gb_species = next_species($gb_species))) {
        return $gb_species if $gb_species->{fields}{marked};
    }
    return;
}

sub find_species {
    my ($gb_main, $name) = @_;
    my ($found) = grep { $_->{fields}{name} eq $name } @{ $gb_main->{species} };
    return $found;
}

sub read_string {
    my ($gb_species, $field) = @_;
    return $gb_species->{fields}{$field};
}

sub remote_command {
    my ($gb_main, @words) = @_;
    CORE::open(my $fh, '>>', "$gb_main->{db}.remote") or return "cannot write $gb_main->{db}.remote: $!";
    print $fh join("\t", @words), "\n";
    close($fh);
    return;
}

sub remote_action { my ($gb_main, @rest) = @_; return remote_command($gb_main, 'action', @rest); }

sub remote_awar { my ($gb_main, @rest) = @_; return remote_command($gb_main, 'awar', @rest); }

1;
